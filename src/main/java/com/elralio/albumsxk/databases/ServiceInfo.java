/*
 * Names one service of another app by its package and class name, stored as a row of the
 * ServiceInfo table; the pair together identifies the service component.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 此类描述的是：其余应用的service
 */
@Table(name = "ServiceInfo")
public class ServiceInfo extends EntityBase {
	@Column(column = "pkgName")
	private String pkgName;// 包名
	@Column(column = "className")
	private String className;// 类名

	public ServiceInfo() {
		super();
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}

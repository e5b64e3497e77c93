/*
 * Base for the stored entities, supplying the id column and treating two objects as equal only
 * when they are the same concrete class with the same id.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;

/**
 * 此类描述的是：实体类基类
 */
public abstract class EntityBase {
	@Column(column = "id")
	protected long id;

	public EntityBase() {
		super();
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		EntityBase that = (EntityBase) o;

		return id == that.id;

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves, so equal ids give
		// equal hashes.
		return (int) (id ^ (id >>> 32));
	}
}

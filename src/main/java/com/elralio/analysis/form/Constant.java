package com.elralio.analysis.form;

/**
 * All three start at -1 and are public mutable statics, so any assignment is seen by every reader.
 */
public class Constant {
	public static int AID = -1;// int 应用ID 输入数字ID号
	public static int CID = -1;// int 渠道管理ID 输入数字ID号
	public static int VID = -1;// int 游戏版本号 输入数字版本号
}

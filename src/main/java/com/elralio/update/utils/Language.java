/*
 * Holds the update dialog's title, button labels and network error text for the language code
 * chosen at construction.
 */
package com.elralio.update.utils;

/**
 * 对话框语言
 * 
 */
public class Language {

	public final static int Language_CN = 0;// 中文
	public final static int Language_EN = 1;// 英文
	/**
	 * The codes are 0, 1 and 3; any other value, including 2, leaves every string empty.
	 */
	public final static int Language_TW = 3;// 繁体

	public String dialogTitle = "";
	public String btnOK = "";
	public String btnCancel = "";

	public String networkError = "";

	public Language(int lan_type) {
		switchLanguage(lan_type);
	}

	private void switchLanguage(int lan_type) {
		String dialogTitle;
		String btnOK;
		String btnCancel;

		String networkError;
		// Strings are picked into locals and then copied to the fields together, so each field is
		// set once per call.
		switch (lan_type) {
		case Language.Language_CN:// 中文
			dialogTitle = "更新公告";
			btnOK = "立即更新";
			// The Chinese cancel labels read "in three days", the same span DataProvider uses for
			// an ignored update.
			btnCancel = "三天后";
			networkError = "网络异常或存储异常,请下次再试，谢谢理解~";
			break;

		case Language.Language_EN:// 英文
			dialogTitle = " Update Notification";
			btnOK = "Update";
			btnCancel = "Ignore";
			networkError = "Network Error , please try later！";
			break;

		case Language.Language_TW:// 繁体
			dialogTitle = "更新通知";
			btnOK = "立即更新";
			btnCancel = "三天後";
			networkError = "網路連線錯誤,請稍後再試！";
			break;

		default:
			dialogTitle = "";
			btnOK = "";
			btnCancel = "";

			networkError = "";
			break;
		}
		this.dialogTitle = dialogTitle;
		this.btnOK = btnOK;
		this.btnCancel = btnCancel;

		this.networkError = networkError;
	}

}

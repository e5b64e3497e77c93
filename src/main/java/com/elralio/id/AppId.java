package com.elralio.id;

/**
 * Instance fields, not constants, so each AppId holds its own editable copy.
 */
public class AppId {

	public int APP_ID = 504;		// EDIT STB/TPD/PC INFO HERE!!!
	public int VER_ID = 13;		// EDIT STB/TPD/PC INFO HERE!!!
	public int CHANNEL_ID = 5004;	// EDIT STB/TPD/PC INFO HERE!!!

}

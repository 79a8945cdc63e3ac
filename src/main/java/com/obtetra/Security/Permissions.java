/*
 * Permission node strings checked with player.hasPermission. The three require nodes make a
 * joining player enter secure mode, set a password or give a recovery email.
 */
package com.obtetra.Security;

public class Permissions {
	public static final String admin = "security.admin";
	public static final String changePassword = "security.changepassword";
	public static final String changeMode = "security.changemode";
	public static final String changeEmail = "security.changeemail";
	public static final String requirePassword = "security.requirepassword";
	public static final String requireSecureMode = "security.requiresecuremode";
	public static final String requireRecoveryEmail = "security.requirerecoveryemail";
}

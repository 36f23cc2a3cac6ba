/*
 * Plain holder for one saved account: name, password, type and two code fields.
 */
package model.account;

/**
 * The last signed-in account, kept by AppPreferences for auto-login and the login form.
 */
public class UserAccount {
	public String userName;
	public String pwd;
	public int userType;
	public String thType;
	public String thCode;
}

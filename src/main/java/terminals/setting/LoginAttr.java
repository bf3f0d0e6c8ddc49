package terminals.setting;

/**
 * Plain holder; strings stay null and the flag false until assigned.
 */
public class LoginAttr {
	
	public int TermLogin; 					//!終端機登入
	
	public String LoginName; 				//!登錄帳號(帳號字串)
	public String LoginPwd; 				//!登陸密碼(密碼字串)
	public boolean IsAutoSignOn;			//!IsAutoSignOn
	public String LoginNamePrompt; 			//!LoginNamePrompt
	public String LoginPwdPrompt; 			//!LoginPwdPrompt
	public String LoginCmd; 				//!LoginCmd
	public String LoginCmdPrompt; 			//!LoginCmdPrompt
}

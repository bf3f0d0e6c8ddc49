package terminals.telnet.type;

/**
 * Telnet 使用者設定自動登入狀態
 */
public enum AutoLoginState {
    /// 為第一次
    LoginState_First,

    /// 未知錯誤?
    LoginState_Failure,

    /// 已登入姓名
    LoginState_Name_Success,

    /// 已登入密碼
    LoginState_Pwd_Success,

    /// 已登入命令
    LoginState_Success,

    /// 登入姓名失敗
    LoginState_Failure_Name,

    /// 登入密碼失敗
    LoginState_Failure_Password,

    /// 執行命令失敗
    LoginState_Failure_Command
}

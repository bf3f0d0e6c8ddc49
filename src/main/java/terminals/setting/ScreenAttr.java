package terminals.setting;

/**
 * @ClassName ScreenAttr
 * @Description Screen in Server Settings.
 */
public class ScreenAttr {
	public int BackgroundColor; 		//!BackgroundColor
	public int ForegroundColor; 		//!ForegroundColor
	public int FontHeight;				//!FontHeight
	public int FontType;				//!FontType
	public int LineSpacing;				//!LineSpacing
	public boolean ScreenPanning; 	//!ScreenPanning
	public int CursorType;  				//!Cursor Type
	public boolean CursorTracking; 		//!Cursor Tracking

	public int CursorColor; 	//!Cursor Color
	/**
	 * Stays null until assigned; passing null to getAutoTrackString is caught there and yields an
	 * empty string.
	 */
	public AutoTrackType CursorTrackType; 	//!CursorTrackType
	public int CursorLockRow; 		//!CursorLockRow
	public int CursorLockCol; 		//!CursorLockCol
}

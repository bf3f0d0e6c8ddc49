/*
 * Emulates a VT-style terminal screen and keyboard for one telnet session. Received characters go
 * through processChar into a UcParser, and its VtParserEvent callback hands each parsed action to
 * commandRouter. commandRouter prints glyphs into mCharGrid and mCharAttrStructGrid, moves mCaret,
 * changes mode bits in mModes and answers status queries. parseEnd, called after a batch, redraws
 * the whole screen once enough cell changes were counted. Keys, soft-keyboard text and barcode
 * scans go the other way, becoming bytes sent through dispatchMessage or dispatchMessageRaw, with
 * VT52 or ANSI codes chosen by the current mode bits. autoLogin watches the screen for configured
 * prompts, and printed text or escape commands can trigger configured feedback and scanner
 * control.
 */
package terminals.telnet.telnet_vt;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyEvent;

import com.te.StdActivityRef;
import com.te.UI.CipherUtility;
import com.te.UI.keymap.KeyMapItem;
import com.te.UI.keymap.KeyMapList;
import com.te.UI.keymap.ServerKeyEvent;
import com.te.UI.keymap.help.KeyMappingHelper;
import com.te.log.type.TerminalLogHostType;
import com.te.reader.TeReaderControl;
import com.te.reader.type.TeOutputEnterChar;
import com.te.reader.type.TeOutputEnterWay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import sw.programme.help.conver.IntHelper;
import sw.programme.help.conver.StringHelper;
import sw.programme.help.sound.CipherPlaySoundHelper;

import terminals.CharAttrStruct;
import terminals.CharResult;
import terminals.TerminalBaseEnum;
import terminals.keydata.DefaultKeyCodeDataFactory;
import terminals.keydata.IDefaultKeyCodeData;
import terminals.keydata.info.EntityInfo;
import terminals.keydata.info.VTServerKeyInfo;
import terminals.setting.ConnAttr;
import terminals.setting.HostType;
import terminals.setting.LoginAttr;
import terminals.setting.TESettingsInfo;
import terminals.telnet.telnet_vt.vt_cmd.ServerCommandList;
import terminals.telnet.telnet_vt.vt_cmd.VTAutoCommandHelper;
import terminals.telnet.telnet_vt.vt_cmd.VTServerCommand;
import terminals.telnet.type.AutoLoginState;

/// A Virtual VT100 Display
// 
// Screen buffer and keyboard handling manipulated according
// to the VT100 escape sequences.
// 
public class CVT100 extends CVT100Enum {
    // 藍色(ANSI color 34/44)
    private static final int gBlueColor = Color.rgb(30, 144, 255);

	// 保存的光标的位置 
    private final ArrayList<TerminalBaseEnum.UcCaretAttrs> mSavedCarets = new ArrayList<>();

    // lineBuffer
    private final ArrayList<KeyEventVal> mLineBufferList = new ArrayList<>();

	// 自定義鍵盤碼(設置相應功能的自定義碼，例如(Esc=1))
    private LinkedHashMap<Integer, Integer> mVTKeyCodeMap = null;

    // by Key,相應功能的動作命令(例如(Esc=[esc]))
    private LinkedHashMap<Integer, String> mVTServerCommandMap = null;

    // 制表符 
    private final TerminalBaseEnum.UcTabStops mTabStops = new TerminalBaseEnum.UcTabStops();

    // 终端缓冲区，字符信息（存储的是终端内容）
    private char[][] mCharGrid = null;

    // 存储终端字符的属性信息
    private CharAttrStruct[][] mCharAttrStructGrid = null;

    // 存储字符的属性 
    private CharAttrStruct mCharAttrStruct = new CharAttrStruct();

    // DECSCA 字符保護屬性
    private int mDECSCA = 2;

    // 当前反馈的成功文字
    private StringBuilder mCurrentGoodFBText = new StringBuilder();

    // 当前反馈的失败文字
    private StringBuilder mCurrentErrorFBText = new StringBuilder();

    //泰文
    private boolean ThaiSolution = false;

    //畫面更新次數
    private int mUpdateCount = 0;
	
	// 解析命令 
    private UcParser mParser;
	
	// 与 ECMA-35 的字符集一致 
    private final TerminalBaseEnum.UcChars mG0, mG1, mG2, mG3;

    // 缺省为 G0  
    private TerminalBaseEnum.UcChars mGL;

    // 缺省为 G3 
    private TerminalBaseEnum.UcChars mGR;
 	
 	// 光标位置信息 
    private final TerminalBaseEnum.UcCaret mCaret;
	
	// 終端模式 
    private final UcMode mModes;
	
	// 是否找到名称 
	private boolean FindName;
	
	// 是否找到密碼
	private boolean FindPassword;
	
	// 是否找到命令 
	private boolean FindCommand;


    /// AnsiTerminal
    // 
    // Instantiates an instance of a Ansi(VT) emulator.
    // 
    // nSessionIndex: Session index will this CVT100 belong to.
    // attr: Connection attribute that VT100 used.
    // loginAttr: Auto login attribute.
    public CVT100(int nSessionIndex, ConnAttr attr, LoginAttr loginAttr) {
        // The parser, character sets and caret are all created before setSize, because setSize
        // calls mCaret.setLimit and would fail on a null caret. Every new instance therefore
        // starts at 25 rows by 80 columns, whatever size the view later asks for.
        mTerminalSessionIndex = nSessionIndex;
        mAttr = attr;
        mLoginAttr = loginAttr;
        // The VtParserEvent registered here is the only link from parsed input to commandRouter.
        // Without it, processChar would parse characters but nothing would reach the screen
        // buffers.
        mParser = new UcParser();
        mParser.setUcParserEvent(new VtParserEvent());

        // G0 and G3 start as ASCII, G1 as DEC supplemental graphics and G2 as DEC special
        // graphics. GL points at G0 and GR at G3 until a shift such as SO, SI, ESC n or ESC ~
        // repoints them.
        mG0 = new TerminalBaseEnum.UcChars(TerminalBaseEnum.Sets.ASCII);
        mG1 = new TerminalBaseEnum.UcChars(TerminalBaseEnum.Sets.DEC_Supplemental_Graphic);
        mG2 = new TerminalBaseEnum.UcChars(TerminalBaseEnum.Sets.DEC_Special_Graphics);
        mG3 = new TerminalBaseEnum.UcChars(TerminalBaseEnum.Sets.ASCII);
        mGL = mG0;
        mGR = mG3;
        mCaret = new TerminalBaseEnum.UcCaret();
        mModes = new UcMode();

        mLineBufferList.clear();

        setSize(25, 80);

        //取得預設鍵盤碼
        IDefaultKeyCodeData defaultKeyCodeData = DefaultKeyCodeDataFactory.getDefaultKeyCodeData(attr.mHostType);
        // When the host type has default key data, its map becomes mVTKeyCodeMap until
        // setKeyMapList replaces it. Otherwise the map stays null and getServerKeyCode reports -1
        // for every key.
        if (defaultKeyCodeData != null) {
            mVTKeyCodeMap = defaultKeyCodeData.getDefaultKeyCodeMap();
        }

        // The three flags are autoLogin's progress markers. Starting them false makes the first
        // autoLogin call look for the name prompt.
        FindName = false;
        FindPassword = false;
        FindCommand = false;

        //因應VT相關設定，預先取得server command list，使用者可設定其command
        setServerCommandList(TESettingsInfo.getServerCommandListByIndex(mTerminalSessionIndex));
    }

    /**
     * Rebuilds the key-to-command map from the list, keyed by server key code, so a later item
     * with the same key code overwrites an earlier one. A null list leaves the current map
     * untouched. keyInput reads this map only when scripts are disabled, and a match there takes
     * precedence over the built-in key table.
     */
    public void setServerCommandList(ServerCommandList list) {
        if (list != null) {
            mVTServerCommandMap = new LinkedHashMap<>();
            for (int i = 0; i < list.listSize(); i++) {
                VTServerCommand command = list.getItem(i);
                mVTServerCommandMap.put(command.getServerKeycode(), command.getServerCommand());
            }
        }
    }

    @Override
    public void setKeyMapList(KeyMapList list) {
        // A non-null list replaces the whole physical-to-server map, including the defaults loaded
        // in the constructor. Items whose physical key code is -1 are skipped, and a null list
        // keeps the current map. Keys absent from the new list are no longer found by
        // getServerKeyCode, but keyInput still falls back to the host type's default key code for
        // them.
        if(list != null) {
            mVTKeyCodeMap = new LinkedHashMap<>();
            for (int i = 0; i < list.listSize(); i++) {
                KeyMapItem item = list.getItem(i);
                if (item.getPhysicalKeycode() != -1)
                    mVTKeyCodeMap.put(item.getPhysicalKeycode(), item.getServerKeycode());
            }
        }
    }
	
    /// Parse
    // 
    // Virtual method override.
    // 
    // Pass a received character to the parser.
    // 
    // c: Char needs to be parsed
    @Override
    public void processChar(char c) {
        // Characters are fed to the parser one at a time, and completed actions come back through
        // VtParserEvent into commandRouter. Callers should call parseEnd after a batch so that
        // counted changes and deferred characters get drawn.
        mParser.processChar(c);
    }

    /**
     * Called repeatedly during login. Each call scans every screen row for one prompt and sends at
     * most one item: the name, then the password, then the command, advancing FindName,
     * FindPassword and FindCommand. Rows are trimmed and lowercased before a case-sensitive
     * contains check, so a configured prompt containing uppercase letters never matches. The
     * result is LoginState_Success only once all three steps are done, a failure state when the
     * needed setting is empty, and LoginState_First otherwise.
     */
    @Override
    protected AutoLoginState autoLogin(AutoLoginState currentState) {
		// 名稱處理 
        boolean isDispatched = false;

        if (!FindName) {
            // An empty login name ends auto-login before any row is read. Every later call returns
            // the same failure until a name is configured.
            if (StringHelper.isNullOrEmpty(mLoginAttr.LoginName))
                return AutoLoginState.LoginState_Failure_Name;

            for (int i = 0; i < mCharGrid.length; i++) {
                char[] currentRow = mCharGrid[i];

                if (!StringHelper.isEmpty(currentRow)) {
                    String rowString = String.valueOf(currentRow).trim().toLowerCase();
                    if (rowString.contains(mLoginAttr.LoginNamePrompt)) {
						// 是否特殊鍵(enter/tab)
						String sendStr;
                        // TermLogin 0 ends the name with the auto tab character; any other value
                        // ends it with the auto enter character.
                        if (mLoginAttr.TermLogin == 0) {
                            sendStr = mLoginAttr.LoginName + VTAutoCommandHelper.getAutoTabChar();
                        } else {
                            sendStr = mLoginAttr.LoginName + VTAutoCommandHelper.getAutoEnterChar();
                        }
						
						// 寄出的id 
                        FindName = true;
                        Log.i("CLTerminal", "Te_Send(name):" + sendStr);
                        dispatchMessage(sendStr);

                        // Marking the dispatch makes the password and command branches skip this
                        // call. Each call therefore sends at most one item, even when several
                        // prompts are already on screen.
                        isDispatched = true;
                        break;
                    }
                }
            }
        }

		// 密碼處理 
		// 開始要送密碼的判斷
        if (FindName && !FindPassword) {
            if(!isDispatched) {
                // An empty password returns this failure on every call once the name has been
                // sent; the name is not sent again.
                if (StringHelper.isNullOrEmpty(mLoginAttr.LoginPwd))
                    return AutoLoginState.LoginState_Failure_Password;

                for (int i = 0; i < mCharGrid.length; i++) {
                    char[] currentRow = mCharGrid[i];

                    if (!StringHelper.isEmpty(currentRow)) {
                        String rowString = String.valueOf(currentRow).trim().toLowerCase();
                        if (rowString.contains(mLoginAttr.LoginPwdPrompt)) {
                            String sendStr;
                            sendStr = mLoginAttr.LoginPwd + VTAutoCommandHelper.getAutoEnterChar();

                            FindPassword = true;
                            Log.i("CLTerminal", "Te_Send(password)");
                            dispatchMessage(sendStr);

                            isDispatched = true;
                            break;
                        }
                    }
                }
            }
        }

		// 命令處理 
		// 開始要送指令的判斷
        if (FindName && FindPassword) {
            if (!isDispatched) {
                // An empty command prompt marks the command step done but still returns
                // LoginState_Failure_Command. Later calls take the same path, so this
                // configuration never reaches the success return below.
                if (StringHelper.isNullOrEmpty(mLoginAttr.LoginCmdPrompt)) {
                    FindCommand = true; //沒有設置command的情況下，則標記為true
                    return AutoLoginState.LoginState_Failure_Command;
                }

                for (int i = 0; i < mCharGrid.length; i++) {
                    char[] currentRow = mCharGrid[i];
                    if (!StringHelper.isEmpty(currentRow)) {
                        String rowString = String.valueOf(currentRow).trim().toLowerCase();
                        if (rowString.contains(mLoginAttr.LoginCmdPrompt)) {
                            // The configured command is converted by
                            // VTAutoCommandHelper.toVtCmdString before sending. Unlike the name
                            // and password branches, no enter or tab character is appended here.
                            String sendStr = VTAutoCommandHelper.toVtCmdString(mLoginAttr.LoginCmd);
                            FindCommand = true;
                            Log.i("CLTerminal", "Te_Send(command):" + sendStr);
                            dispatchMessage(sendStr);
                            break;
                        }
                    }
                }
            }
        }
		
        if (FindName && FindPassword && FindCommand) {
            return AutoLoginState.LoginState_Success;
        }

        return AutoLoginState.LoginState_First;
    }

    @Override
    public Point getCursorGridPos() {
        return mCaret.getPoint();
    }

    @Override
    protected int getServerKeyCode(int physicalKeyCode) {
        // -1 means the key has no mapping. keyInput then tries the host type's default key code,
        // and lineBufferInput echoes the key's Unicode character instead.
        if (mVTKeyCodeMap != null) {
            Integer serverKeyCode = mVTKeyCodeMap.get(physicalKeyCode);
            if (serverKeyCode != null) return serverKeyCode;
        }

        return -1;
    }

    @Override
    public void parseEnd() {
        // Redraws only after at least two counted cell changes since the last redraw. The counter
        // is raised by line resets, copies, character inserts and deletes, and by deferred
        // characters in 0x0E01–0x0E5B. Ordinary printed characters are drawn at once in printChar
        // and don't count. For example, one deferred character leaves the count at 1, so it stays
        // undrawn until another counted change arrives.
        if (mUpdateCount >= 2) {
            onContentViewChanged(2, 0);
            // ThaiSolution selects the combined pass, so characters in 0x0E01–0x0E5B are drawn as
            // one string per row instead of cell by cell. The flag and the counter are cleared
            // only after a redraw.
            if(ThaiSolution){
                drawComplexText(0x0e01, 0x0e5b);
            } else
                drawAll();
            mUpdateCount = 0;
            ThaiSolution = false;
        }
    }

    /**
     * Walks each row. Cells whose character falls in [start, end] are appended to one buffer,
     * which is drawn afterwards as a single string at the column of the first such cell, using
     * that cell's attributes. Every other cell is drawn alone. Example: 'A' at column 0, 0x0E01 at
     * 1, 0x0E02 at 2 and 'B' at 3 draws A and B individually, then the two in-range characters
     * together at column 1. In-range cells are gathered even when not adjacent, so two separate
     * runs in one row are drawn as one string starting at the first.
     */
    private void drawComplexText(int start, int end){
        StringBuilder combinationBuilder = new StringBuilder();
        Log.i("CLTerminal", "vt100 drawComplexText");

        try {
            for (int row = 0; row < _rows; row++) {

                int startCol = -1;
                for (int col = 0; col < _cols; col++) {
                    CharAttrStruct currentAttrs = mCharAttrStructGrid[row][col];
                    if (currentAttrs != null) {
                        char currentWord = mCharGrid[row][col];

                        if(currentWord >= start && currentWord <= end) {
                            if (startCol < 0)
                                startCol = col;

                            combinationBuilder.append(currentWord);
                        } else {
                            drawCharVT(new char[]{currentWord}, col, row, currentAttrs);
                            // A multi-byte character is stored in two adjacent columns. Skipping
                            // the next column avoids drawing the same glyph twice.
                            if (currentAttrs.IsAllow(CharAttrStruct.MultiByte))
                                col++;
                        }
                    }
                }

                // Selected Text
                if (combinationBuilder.length() != 0) {
                    char[] data_chars = new char[combinationBuilder.length()];
                    combinationBuilder.getChars(0, combinationBuilder.length(), data_chars, 0);
                    CharAttrStruct currentAttrs = mCharAttrStructGrid[row][startCol];

                    if (currentAttrs != null) {
                        drawCharVT(data_chars, startCol, row, currentAttrs);
                        Log.i("CLTerminal", "combination=" + combinationBuilder);
                    }

                    // Emptying the buffer per row keeps one row's characters from being drawn on
                    // the next row.
                    combinationBuilder.setLength(0);
                }
            }
        } catch (Exception ex) {
            // An exception ends the pass for all remaining rows and is only logged.
            Log.e("CLTerminal", "vt100 drawThai, err=" + ex.getMessage());
        }

    }

    /// DrawAll
    // 
    // Override method.
    // 
    // Draw all characters in the screen.
    @Override
    public void drawAll() {
        // Draws every cell with its own attributes, row by row. Cells with a null attribute are
        // skipped, and so is the column after a multi-byte cell, because it repeats the same
        // character. An exception stops the pass and is only logged.
        try {
            for (int i = 0; i < _rows; i++) {

                for (int j = 0; j < _cols; j++) {
                    CharAttrStruct currentAttrs = mCharAttrStructGrid[i][j];

                    if (currentAttrs != null) {
							drawCharVT(new char[]{mCharGrid[i][j]}, j, i, currentAttrs);
                        if (currentAttrs.IsAllow(CharAttrStruct.MultiByte))
                            j++;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("CLTerminal", "vt100 drawAll, err=" + ex.getMessage());
        }
    }

    @Override
    public void setSize(int nRows, int nColumns) {
        // Allocates fresh grids, so all previous screen content is discarded. Characters start as
        // (char)0, and every attribute cell gets its own new CharAttrStruct. The scroll region is
        // reset to the full screen and the caret limit to the last column and row. Tab stops are
        // not resized here; setLinesPerPage bounds a requested size by mTabStops.Columns.length.
        Log.i("CLTerminal", "setSize(rows=" + nRows + ",columns=" + nColumns + ")");
        _rows = nRows;
        _cols = nColumns;
        mTopMargin = 0;
        mBottomMargin = nRows - 1;

        mCaret.setLimit(nColumns - 1, (nRows - 1));

        mCharAttrStructGrid = new CharAttrStruct[nRows][nColumns];
        mCharGrid = new char[nRows][nColumns];
        for (int i = 0; i < nRows; i++) {
            for (int j = 0; j < nColumns; j++)
                mCharAttrStructGrid[i][j] = new CharAttrStruct();
        }
    }

    /// CheckCustomCommand
    // 
    // Check whether the specified command is a custom command or not.
    // 
    // cmd: Target command.
    private void checkCustomCommand(ParserEventArgs cmd) {
        // Rebuilds the received escape command as text and compares it by exact string equality
        // with four configured strings: good feedback, error feedback, scanner enable and scanner
        // disable. A match plays the matching sound and vibrates, and the scanner commands also
        // switch the reader on or off. Commands that getActionString cannot express come back
        // empty and end the check here.
        String customCmd = getActionString(cmd);
        if (StringHelper.isNullOrEmpty(customCmd)) return; // 如果命令是空的就結束
        if (mAttr.UnderVT == null) return;

        // 反饋相關命令
		// 顯示專屬震動聲音設置內的參數 
        if (mAttr.UnderVT.mIsFeedbackControlByCmd) {
            //比對成功的命令 (0: ESC command)
            if (mAttr.mExtraParam.mGoodFeedBackType == 0) {
                // Escape-command feedback applies only when the feedback type is 0. Type 1
                // compares printed text in printChar instead.
                if (!StringHelper.isNullOrEmpty(mAttr.mExtraParam.mGoodFeedBackESC)) {
                    if (customCmd.compareTo(mAttr.mExtraParam.mGoodFeedBackESC) == 0) {
                        CipherPlaySoundHelper.playSound(TESettingsInfo.getHostGoodFeedbackSoundByIndex(mTerminalSessionIndex));
                        // The configured vibration time is multiplied by 500 before it is passed
                        // on, so a setting of 2 gives 1000.
                        CipherUtility.vibration(StdActivityRef.getMainActivity(), mAttr.mExtraParam.mGoodFeedVibrationTime * 500);
                    }
                }
            }

            //比對失敗的代碼 (0: ESC command)
            if (mAttr.mExtraParam.mErrorFeedBackType == 0) {
                if (!StringHelper.isNullOrEmpty(mAttr.mExtraParam.mErrorFeedBackESC)) {
                    if (customCmd.compareTo(mAttr.mExtraParam.mErrorFeedBackESC) == 0) {
                        CipherPlaySoundHelper.playSound(TESettingsInfo.getHostErrorFeedbackSoundByIndex(mTerminalSessionIndex));
                        CipherUtility.vibration(StdActivityRef.getMainActivity(), mAttr.mExtraParam.mErrorFeedVibrationTime * 500);
                    }
                }
            }
        }

        //啟動或關閉讀取器的EscCmd
        if(mAttr.UnderVT != null && mAttr.UnderVT.mIsScanControl) {
            // Enable and disable are checked independently of each other. If both settings hold
            // the same string, one command switches the reader on and then off again.
            if(!StringHelper.isNullOrEmpty(mAttr.mExtraParam.mScannerEnableCmd)){
                if(customCmd.compareTo(mAttr.mExtraParam.mScannerEnableCmd) == 0) {
                    CipherPlaySoundHelper.playSound(TESettingsInfo.getHostReaderSoundByIndex(mTerminalSessionIndex));
                    CipherUtility.vibration(StdActivityRef.getMainActivity(), mAttr.mExtraParam.mScannerVibrationTime * 500);
                    TeReaderControl.setActive(true);
                }
            }

            if(!StringHelper.isNullOrEmpty(mAttr.mExtraParam.mScannerDisableCmd)){
                if(customCmd.compareTo(mAttr.mExtraParam.mScannerDisableCmd) == 0) {
                    CipherPlaySoundHelper.playSound(TESettingsInfo.getHostReaderSoundByIndex(mTerminalSessionIndex));
                    CipherUtility.vibration(StdActivityRef.getMainActivity(), mAttr.mExtraParam.mScannerVibrationTime * 500);
                    TeReaderControl.setActive(false);
                }
            }
        }
    }
	
	// 由解析結果組出ESC命令字串 
    private String getActionString(ParserEventArgs cmd) {
        // Concatenates all parameter strings without separators, normalizes the result through
        // IntHelper.toInt and places it between the introducer and the final character. Example:
        // parameters "0" and "1" give "01", then "1", so ESC [ m becomes ESC [ 1 m, while ESC 7
        // with no parameters stays ESC 7. Parameters 1 and 31 become 131, so a configured
        // multi-parameter command can only match when written that way. Sequences of any other
        // shape, such as ESC [ ? h, return an empty string.
        final String ESC_PREFIX = "\u001b";
        String compareCmd = "";
        String value = "";
        for (int i = 0; i < cmd.CurParams.Elements.size(); i++)
            value += cmd.CurParams.Elements.get(i);
			
		// 轉數字字串
        if (value.length() > 0)
            value = String.valueOf(IntHelper.toInt(value));
			
		// 獲得字串(單字符&雙單字符) 
        if (cmd.CurSequence.startsWith("\u001b[")) {
            if(cmd.CurSequence.length() == 3) {
                compareCmd = ESC_PREFIX + "[" + value + cmd.CurSequence.charAt(2);
            }
        } else if (cmd.CurSequence.startsWith("\u001b")) {
            if(cmd.CurSequence.length() == 2) {
                compareCmd = ESC_PREFIX + value + cmd.CurSequence.charAt(1);
            }
        }

        return compareCmd;
    }

    /// Router
    // 
    // Route a VT escape sequence to its implementation method.
    // 
    // cmd: The command needs to be routed to its handler.
    private void commandRouter(ParserEventArgs cmd) {
		// 根據cmd的類別來動作 
        switch (cmd.Action) {
            // For a printable character, tryGetMultiChar is tried first, and its result may span
            // two cells. getSingleChar comes next, and only when both return null is the parser's
            // own character printed.
            case Print:
				CharResult tmpResult = tryGetMultiChar();
				if(tmpResult != null)
					printChar(tmpResult.Objective, tmpResult.MultiChar);
				else {
					Character tmpSingleChar = getSingleChar();
					if(tmpSingleChar != null)
						printChar(tmpSingleChar, false);
					else 
						printChar(cmd.CurChar, false);
				}
                break;

            case Execute:
                executeChar(cmd.CurChar);
                break;
        }

        // Events without a sequence return here and so skip checkCustomCommand.
        if (cmd.CurSequence == null)
            return;

        int sequenceLength = cmd.CurSequence.length();
        if (sequenceLength == 0) return;

        // Sequences are dispatched by their length, with parameters held separately in CurParams.
        // Length 4 covers ESC [ followed by a marker (?, ", > or !) and the two-character charset
        // designators. Length 3 covers ESC [ plus a final character and the one-character
        // designators. Length 2 covers ESC plus one character.
        if (cmd.CurSequence.charAt(0) == '\u001b') {
            if (sequenceLength == 4) {
                char cmdId = cmd.CurSequence.charAt(1);
                char cmdType1 = cmd.CurSequence.charAt(2);
                char cmdType2 = cmd.CurSequence.charAt(3);

                if (cmdId == '[') {
                    if (cmdType1 == '?') {
                        if (cmdType2 == 'h') {
                            setTerminalMode2(cmd.CurParams, true);
                        } else if (cmdType2 == 'l') {
                            setTerminalMode2(cmd.CurParams, false);
                        } else if (cmdType2 == 'n') {
                            getDSRStatus(cmd.CurParams);
                        } else if (cmdType2 == 'K') {
                            // With DECSCA set to 1, ESC [ ? K and ESC [ ? J are only logged. With
                            // 0 or 2 they run the same erase routines as ESC [ K and ESC [ J.
                            if (mDECSCA == 1)
                                Log.i("CLTerminal", "<DECSCA> Attribute on");
                            else
                                eraseInLine(cmd.CurParams);
                        } else if (cmdType2 == 'J') {
                            if (mDECSCA == 1)
                                Log.i("CLTerminal", "<DECSCA> Attribute on");
                            else
                                eraseInDisplay(cmd.CurParams);
                        }
                    } else if (cmdType1 == '"') {
                        if (cmdType2 == 'q')
                            selectCharacterAttributes(cmd.CurParams);
                    } else if (cmdType1 == '>') {
                        if (cmdType2 == 'c')
                            SecondaryDA();
                    } else if (cmdType1 == '!' && cmdType2 == 'p') {
                        softTerminalReset();
                    }
                } else if (cmdId == '(') {
                    // substring(2) here is a two-character designator, for example "%5" in ESC ( %
                    // 5, which selectCharSet maps to DEC supplemental graphics. Unknown
                    // designators fall back to ASCII.
                    mG0.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                } else if (cmdId == ')') {
                    mG1.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                } else if (cmdId == '*') {
                    mG2.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                } else if (cmdId == '+') {
                    mG3.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                }
            } else if (sequenceLength == 3) {
                char cmdId = cmd.CurSequence.charAt(1);
                char cmdType = cmd.CurSequence.charAt(2);

                if (cmdId == '(') {
                    // substring(2) here is the single final character; for example ESC ( 0 loads
                    // DEC special graphics into G0.
                    mG0.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                } else if (cmdId == ')') {
                    mG1.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                } else if (cmdId == '*') {
                    mG2.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                } else if (cmdId == '+') {
                    mG3.setCharValue(selectCharSet(cmd.CurSequence.substring(2)));
                } else if (cmdId == '[') {
                    // Cursor moves and edits take their counts from CurParams; each handler
                    // applies its own default and clamping.
                    if (cmdType == 'A') {
                        cursorUp(cmd.CurParams);
                    } else if (cmdType == 'B') {
                        cursorDown(cmd.CurParams);
                    } else if (cmdType == 'C') {
                        cursorForward(cmd.CurParams);
                    } else if (cmdType == 'D') {
                        cursorBackward(cmd.CurParams);
                    } else if (cmdType == 'H' || cmdType == 'f') {
                        CursorPosition(cmd.CurParams);
                    } else if (cmdType == 'J') {
                        eraseInDisplay(cmd.CurParams);
                    } else if (cmdType == 'K') {
                        eraseInLine(cmd.CurParams);
                    } else if (cmdType == 'L') {
                        insertLine(cmd.CurParams);
                    } else if (cmdType == 'M') {
                        deleteLine(cmd.CurParams);
                    } else if (cmdType == 'X') {
                        eraseCharacter(cmd.CurParams);
                    } else if (cmdType == 'm') {
                        selectGraphicRendition(cmd.CurParams);
                    } else if (cmdType == 'n') {
                        terminalStatus(cmd.CurParams);
                    } else if (cmdType == 'c') {
                        primaryDA();
                    } else if (cmdType == 'g') {
                        clearTabs(cmd.CurParams);
                    } else if (cmdType == 'h') {
                        setTerminalMode1(cmd.CurParams, true);
                    } else if (cmdType == 'l') {
                        setTerminalMode1(cmd.CurParams, false);
                    } else if (cmdType == 'r') {
                        setMargins(cmd.CurParams);
                    } else if (cmdType == 't') {
                        setLinesPerPage(cmd.CurParams);
                    } else if (cmdType == '@') {
                        insertCharacters(cmd.CurParams);
                    } else if (cmdType == 'P') {
                        deleteCharacters(cmd.CurParams);
                    }
                } else if (cmdId == '#') {
                    if (cmdType == '8') {
                        adjustments();
                    }
                }
            } else if (sequenceLength == 2) {
                char cmdId = cmd.CurSequence.charAt(1);

                // These shifts repoint GL or GR and stay in effect until the next shift. ESC N and
                // ESC O also set GL to G2 and G3 for all following characters, not just the next
                // one.
                if (cmdId == '~') {
                    mGR = mG1;
                } else if (cmdId == 'n') {
                    mGL = mG2;
                } else if (cmdId == '}') {
                    mGR = mG2;
                } else if (cmdId == 'o') {
                    mGL = mG3;
                } else if (cmdId == '|') {
                    mGR = mG3;
                } else if (cmdId == '=') {
                    Log.i("CLTerminal", "Keypad to Application mode");
                    // Mode bit 128 is application keypad mode. The keypad helpers read it to
                    // decide whether digit, minus, period, comma and Enter keys send ESC ? or ESC
                    // O codes.
                    mModes.Enable(128);
                } else if (cmdId == '>') {
                    Log.i("CLTerminal", "Keypad to Numeric mode");
                    mModes.Disable(128);
                } else if (cmdId == '<') {
                    // ESC < clears bit 8192 and so leaves VT52 mode; ESC [ ? 2 l is the only
                    // sequence that sets it.
                    mModes.Disable(8192);
                } else if (cmdId == '7') {
                    // ESC 7 and ESC 8 push and pop a stack of snapshots, so nested saves restore
                    // in reverse order.
                    SaveCursor();
                } else if (cmdId == '8') {
                    RestoreCursor();
                } else if (cmdId == 'D') {
                    index(cmd.CurParams);
                } else if (cmdId == 'E') {
                    nextLine();
                } else if (cmdId == 'H') {
                    tabSet();
                } else if (cmdId == 'M') {
                    reverseIndex(cmd.CurParams);
                } else if (cmdId == 'N') {
                    mGL = mG2;
                } else if (cmdId == 'O') {
                    mGL = mG3;
                }
            }
        }

        // Check if this command is custom command or not
        checkCustomCommand(cmd);
    }
	
	// 控制字元處理：例如Answerback、換行等等 
    private void executeChar(char b) {
        // Handles single control characters, both 7-bit and 8-bit. Several codes are only logged,
        // and codes not listed are ignored.
        switch (b) {
            case 0x07: // Bell
                CipherPlaySoundHelper.playDefaultSound();
                break;
            case '\b': // BackSpace
                mCaret.moveLeft();
                break;
            case '\t': // Horizontal Tab (HT)
                executeTab();
                break;
            case '\n': // Line Feed(LF)
            case 0x0B: // Vertical Tab (VT)
            case 0x0C: // Form Feed (FF)
                // A line feed on the row just above the bottom margin, or on any row below it,
                // scrolls through scrollRegion and the caret keeps its row. Above that, lineFeed
                // moves the caret down. Example with mBottomMargin 24: a caret on row 23 or 24
                // scrolls, while a caret on row 10 moves to row 11. VT and FF act exactly like LF.
                if (mCaret.getPosY() >= mBottomMargin - 1)
                    scrollRegion();
                else
                    lineFeed();
                break;
            case 0x11: // XON
                // XON answers with an empty message.
                dispatchMessage("");
                break;
            case 0x13: // XOFF
                Log.i("CLTerminal", "Device Control 3 - not implemented");
                break;
            case 0x05: // ENQ -- Send Answer Back String command.
                // ENQ replies with the answerback string configured for this session.
                dispatchMessage(TESettingsInfo.getAnswerBackStringByIndex(mTerminalSessionIndex));
                break;
            case '\r':// Carriage Return（CR）
                // Carriage return moves to column 0 of the same row. New line mode (bit 8) is not
                // consulted here, so CR never adds a line feed.
                PositionAbsolute(mCaret.getPosY(), 0);
                break;
            case 0x18: // Cancel - not implemented
                Log.i("CLTerminal", "Cancel - not implemented");
                break;
            case 0x1A: // Substitute
                Log.i("CLTerminal", "Substitute - not implemented");
                break;
            case 0x1B: // Escape - not implemented
                Log.i("CLTerminal", "Escape - not implemented");
                break;
            case 0x7F: // Delete - not implemented
                Log.i("CLTerminal", "Delete - not implemented");
                break;
            case 0x84: // Index
                Log.i("CLTerminal", "Index - not implemented");
                break;
            case 0x85: // NEL
                nextLine();
                break;
            case 0x88: // HTS
                tabSet();
                break;
            case 0x8E: // SS2
                mGL = mG2;
                break;
            case 0x8F: // SS3
                mGL = mG3;
                break;
            case 0x90: // DCS
                Log.i("CLTerminal", "Device control string - not implemented");
                break;
            case 0x9B:
                Log.i("CLTerminal", "Control sequence introducer - not implemented");
                break;
            case 0x9C:
                Log.i("CLTerminal", "String terminator - not implemented");
                break;
            case 0x0E:
                // SO (0x0E) selects G1 into GL, and SI (0x0F) returns GL to G0.
                mGL = mG1;
                break;
            case 0x0F:
                mGL = mG0;
                break;
            case 0x8D:
                // 0x8D moves up a line, scrolling down at the top margin, the same as ESC M.
                reverseLineFeed();
                break;
        }
    }
	

	/// SelectCharSet
	// Map the designator of a character set to the character set.
	//
	// curString: String to present the special character set.
    private TerminalBaseEnum.Sets selectCharSet(String curString) {
        // Maps a designator string to a character set; "B" and any unrecognized designator give
        // ASCII. Some sets have two designators, for example "E" and "6" both give
        // Norwegian/Danish, and "<" and "%5" both give DEC supplemental graphics.
        TerminalBaseEnum.Sets tempSets = TerminalBaseEnum.Sets.ASCII;
        switch (curString) {
            case "A":
                tempSets = TerminalBaseEnum.Sets.National_British;
                break;
            case "B":
                break;
            case "<":
            case "%5":
                tempSets = TerminalBaseEnum.Sets.DEC_Supplemental_Graphic;
                break;
            case "0":
                tempSets = TerminalBaseEnum.Sets.DEC_Special_Graphics;
                break;
            case "K":
                tempSets = TerminalBaseEnum.Sets.National_German;
                break;
            case "Y":
                tempSets = TerminalBaseEnum.Sets.National_Italian;
                break;
            case "E":
            case "6":
                tempSets = TerminalBaseEnum.Sets.National_Norwegian_Danish;
                break;
            case "R":
                tempSets = TerminalBaseEnum.Sets.National_French;
                break;
            case "Q":
                tempSets = TerminalBaseEnum.Sets.National_French_Canadian;
                break;
            case "=":
                tempSets = TerminalBaseEnum.Sets.National_Swiss;
                break;
            case "4":
                tempSets = TerminalBaseEnum.Sets.National_Dutch;
                break;
            case "C":
            case "5":
                tempSets = TerminalBaseEnum.Sets.National_Finnish;
                break;
            case "Z":
                tempSets = TerminalBaseEnum.Sets.National_Spanish;
                break;
            case "H":
            case "7":
                tempSets = TerminalBaseEnum.Sets.National_Swedish;
                break;
            case "%6":
                tempSets = TerminalBaseEnum.Sets.National_Portuguese;
                break;
        }

        return tempSets;
    }
	
	/// PrintChar
	// Print or display a character in the console.
	//
	// curChar: Char needs to display.
    private void printChar(char curChar, boolean isMultiChar) {
        // A pending end-of-line flag from the previous character wraps to the start of the next
        // line before this character is placed. The last column is therefore written first, and
        // the wrap happens only when another character follows.
        if (mCaret.getEOL())
            nextLine();

        // Normal Ascii Printable Input
        int nCharX = mCaret.getPosX();
        int nCharY = mCaret.getPosY();

        // The cell gets a clone of the current attributes, so later SGR changes don't alter
        // characters already printed. The multi-byte flag is then set or cleared on that clone
        // only.
        mCharAttrStructGrid[nCharY][nCharX] = mCharAttrStruct.clone();
        if (isMultiChar)
            mCharAttrStructGrid[nCharY][nCharX].Enable(CharAttrStruct.MultiByte);
        else
            mCharAttrStructGrid[nCharY][nCharX].Disable(CharAttrStruct.MultiByte);

        // getSelection receives the character and GR's current set value and returns the character
        // to store. The stored, translated value is what gets drawn and what text feedback
        // compares.
        char nConvertValue = mGL.getSelection(curChar, mGR.getCharValue());
        // 2: insert mode
        if (!mModes.IsAllow(2) || nCharX >= _cols) {
        } else
            System.arraycopy(mCharGrid[nCharY], nCharX, mCharGrid[nCharY], nCharX + 1, _cols - 1 - nCharX);

        mCharGrid[nCharY][nCharX] = nConvertValue;
        // A two-cell character is stored in its column and the next one; drawAll and
        // drawComplexText rely on this when they skip the second column. An index beyond the row
        // is caught and logged rather than propagated.
        if (isMultiChar) {
            int nNextX = nCharX + 1;
            try {
                if (nNextX <= _cols)
                    mCharGrid[nCharY][nNextX] = nConvertValue;
            } catch (Exception ex) {
                Log.e("CLTerminal", "mCharGrid[" + nCharY + "][" + nNextX + "]=" + nConvertValue + "=" + ex.getMessage());
            }
        }

        // Print
        if (nConvertValue >= 0x0E01 && nConvertValue <= 0x0E5B) { //0x0E01 3585
            // Characters in 0x0E01–0x0E5B are not drawn here. They raise the update count and set
            // ThaiSolution, so parseEnd later draws them with drawComplexText.
            mUpdateCount++;
            ThaiSolution = true;
        } else {
            drawCharVT(new char[]{nConvertValue}, nCharX, nCharY, mCharAttrStruct);
        }

        // 32: auto wrap
        if (isMultiChar)
            mCaret.moveRight(2, mModes.IsAllow(32));
        else
            mCaret.moveRight(1, mModes.IsAllow(32));

        // 反饋相關命令
        if(mAttr.UnderVT == null) return;

        // With text feedback (type 1), each printed character is appended to a buffer that must
        // remain a substring of the configured text. A match of full length plays the sound,
        // vibrates and clears the buffer. A character that breaks the substring restarts the
        // buffer with that character alone. Example with target "OK": 'O' gives "O" and 'K' gives
        // "OK", which matches. 'O' followed by 'X' gives "OX", which is not contained, so the
        // buffer restarts as "X".
        if (mAttr.UnderVT.mIsFeedbackControlByCmd) {
            //比對成功的文字 (1: text content)
            if (mAttr.mExtraParam.mGoodFeedBackType == 1) {
                String goodFeedBackText = mAttr.mExtraParam.mGoodFeedBackText;
                if (goodFeedBackText.length() > 0) {
                    mCurrentGoodFBText.append(nConvertValue);
                    String compareText = mCurrentGoodFBText.toString();
                    if (goodFeedBackText.contains(compareText)) {
                        if (goodFeedBackText.length() == compareText.length()) {
                            CipherPlaySoundHelper.playSound(TESettingsInfo.getHostGoodFeedbackSoundByIndex(mTerminalSessionIndex));
                            CipherUtility.vibration(StdActivityRef.getMainActivity(), mAttr.mExtraParam.mGoodFeedVibrationTime * 500);
                            mCurrentGoodFBText = new StringBuilder();
                        }
                    } else {
                        mCurrentGoodFBText = new StringBuilder();
                        mCurrentGoodFBText.append(nConvertValue);
                    }
                }
            } else {
                // Any other feedback type empties the buffer on each character, so no partial
                // match carries over if type 1 is chosen again later.
                mCurrentGoodFBText = new StringBuilder();
            }

            //比對失敗的文字 (1: text content)
            if (mAttr.mExtraParam.mErrorFeedBackType == 1) {
                String errorFeedBackText = mAttr.mExtraParam.mErrorFeedBackText;
                if (errorFeedBackText.length() > 0) {
                    mCurrentErrorFBText.append(nConvertValue);
                    String compareText = mCurrentErrorFBText.toString();
                    if (errorFeedBackText.contains(compareText)) {
                        if (errorFeedBackText.length() == compareText.length()) {
                            CipherPlaySoundHelper.playSound(TESettingsInfo.getHostErrorFeedbackSoundByIndex(mTerminalSessionIndex));
                            CipherUtility.vibration(StdActivityRef.getMainActivity(), mAttr.mExtraParam.mErrorFeedVibrationTime * 500);
                            mCurrentErrorFBText = new StringBuilder();
                        }
                    } else {
                        mCurrentErrorFBText = new StringBuilder();
                        mCurrentErrorFBText.append(nConvertValue);
                    }
                }
            } else {
                mCurrentErrorFBText = new StringBuilder();
            }
        }
    }
    
	/// ExecuteTab
	// Move the cursor to next Tab stops.
    private void executeTab() {
        // Picks the first set stop strictly to the right of the caret. With stops at 8 and 16 and
        // the caret at column 8, the caret goes to 16. With no later stop it goes to the last
        // column, and PositionAbsolute clamps a stop beyond the current width the same way.
        for (int index = 0; index < mTabStops.Columns.length; index++) {
            if (index > mCaret.getPosX()) {
				if (mTabStops.Columns[index]) {
					PositionAbsolute(mCaret.getPosY(), index);
					return;
				}
            }
        }
		
		// 沒有下一個Tab時移到行尾 
        PositionAbsolute(mCaret.getPosY(), _cols - 1);
    }

    /**
     * Scrolls only when the caret is on the top margin. The rows from the top down to
     * mBottomMargin-2 then move down one, the old content of row mBottomMargin-1 is lost, and the
     * top row is cleared with (char)0. The caret then moves up one row: it is held at the top
     * margin in origin mode or when it was at or below the margin, and at row 0 otherwise. Example
     * with margins 0 and 24 and the caret on row 0: rows 0..22 move to 1..23, and the caret stays
     * on row 0.
     */
    private void reverseLineFeed() {
        int nTopScrollRegion = mTopMargin;

        if (mCaret.getPosY() == mTopMargin) {
            int nBotScrollRegion = mBottomMargin - 1;

            while (nBotScrollRegion > nTopScrollRegion) {
                copyLineData(nBotScrollRegion, nBotScrollRegion - 1);

                nBotScrollRegion--;
            }

            resetLineData(nTopScrollRegion, (char) 0);
        }

        // 1024: origin mode (DECOM)
        int newPos = mCaret.getPosY() - 1;
        if (mModes.IsAllow(1024) || mCaret.getPosY() >= mTopMargin)
            newPos = (newPos >= mTopMargin) ? newPos : mTopMargin;
        else
            newPos = (newPos >= 0) ? newPos : 0;

        mCaret.moveUp(newPos);
    }

    /**
     * Scrolls only the rows from the top margin down to the caret's row. Each row takes the
     * content of the row below it, the caret's row is filled with spaces, and the caret stays put.
     * Example with top 0 and the caret on row 23: rows 1..23 move to 0..22 and row 23 becomes
     * blank. A caret outside the margins leaves the screen unchanged.
     */
    private void scrollRegion() {
        int currentNY = mCaret.getPosY();
        if (currentNY < mTopMargin || currentNY > mBottomMargin) return;

        for (int y = mTopMargin; y < currentNY; y++)
            copyLineData(y, y + 1);

        resetLineData(currentNY, ' ');
    }
	
	/// CursorUp
	// 游標向上移動[ESC A]
	// Default when omitted = 1. Clamped at the first row.
	//
	// curParam: Parameter pass to specify the cursor position.
    private void cursorUp(TerminalBaseEnum.UcParams curParams) {
        // A missing or zero count means 1. The result is clamped by PositionAbsolute to row 0,
        // regardless of the top margin. Example: the caret on row 3 with ESC [ 10 A gives -7,
        // which is clamped to 0.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        if (nParam == 0)
            nParam = 1;

        int newPos = mCaret.getPosY() - nParam;

        PositionAbsolute(newPos, mCaret.getPosX());
    }
	
	/// CursorDown
	// 游標向下移動[ESC B]
	// Default when omitted = 1. Clamped at the last row.
	//
	// curParam: Parameter pass to specify the cursor position.
    private void cursorDown(TerminalBaseEnum.UcParams curParams) {
        // A missing or zero count means 1. The target row is clamped to the last screen row, not
        // to the bottom margin.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        if (nParam == 0)
            nParam = 1;

        int newPos = mCaret.getPosY() + nParam;

        PositionAbsolute(newPos, mCaret.getPosX());
    }
	
	/// CursorForward
	// 游標向右移動[ESC C]
	// Default when omitted = 1. Clamped at the last column.
	//
	// curParam: Parameter pass to specify the cursor position.
    private void cursorForward(TerminalBaseEnum.UcParams curParams) {
        // A missing or zero count means 1. The column is clamped to _cols-1, so a large count
        // stops at the right edge without wrapping.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        if (nParam == 0)
            nParam = 1;

        int newPos = mCaret.getPosX() + nParam;

        PositionAbsolute(mCaret.getPosY(), newPos);
    }
	
	/// CursorBackward
	// 游標向左移動[ESC D]
	// Default when omitted = 1. Clamped at the first column.
	//
	// curParam: Parameter pass to specify the cursor position.
    private void cursorBackward(TerminalBaseEnum.UcParams curParams) {
        // A missing or zero count means 1. The column is clamped to 0, so the caret never moves up
        // to the previous line.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        if (nParam == 0)
            nParam = 1;

        int newPos = mCaret.getPosX() - nParam;
        PositionAbsolute(mCaret.getPosY(), newPos);
    }
	
	/// Index
	// 索引[ESC D]
	// -------------------------------------------
	// ESC D	Move cursor down 1 line in same column:  May cause window to scroll
	//
	// curParam: Parameter pass to specify the cursor position.
    private void index(TerminalBaseEnum.UcParams curParams) {
        // Runs lineFeed once per count, so at the bottom margin it scrolls like a line feed. The
        // caret keeps its column, and a missing or zero count means one step.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));

        if (nParam == 0)
            nParam = 1;

        for (int i = 0; i < nParam; i++)
            lineFeed();
    }
	
	/// ReverseIndex
	// 反向索引[ESC M]
	// -------------------------------------------
	// ESC M	Move cursor up 1 line in same column.  May cause window to scroll
	//
	// paramValue: Ansi parameters.
    private void reverseIndex(TerminalBaseEnum.UcParams curParam) {
        // Runs reverseLineFeed once per count, so at the top margin each step scrolls the region
        // down. A missing or zero count means one step.
        int nParam = 0;
        if (curParam.count() > 0)
            nParam = IntHelper.toInt(curParam.Elements.get(0));

        if (nParam == 0)
            nParam = 1;

        Log.i("CLTerminal", "<reverseIndex> param=" + nParam);
        for (int i = 0; i < nParam; i++)
            reverseLineFeed();
    }

	/// NextLine
	// 換行(使用方法：換行時先換行再到該行頭) 
    private void nextLine() {
        // The line feed comes first, so any scroll at the bottom margin happens before the move to
        // column 0.
        lineFeed();
        PositionAbsolute(mCaret.getPosY(), 0);
    }
	
	/// SaveCursor
	// 保存當前游標位置和屬性 
    private void SaveCursor() {
        // Pushes the position, the four character-set values and a clone of the current attributes
        // onto mSavedCarets. The GL and GR pointers are not part of the snapshot.
        mSavedCarets.add(new TerminalBaseEnum.UcCaretAttrs(mCaret.getPoint(), mG0.getCharValue(), mG1.getCharValue(),
                mG2.getCharValue(), mG3.getCharValue(), mCharAttrStruct.clone()));
    }
	
	/// RestorePosition
	// 恢復游標位置和屬性 
    private void RestoreCursor() {
        // Pops the newest snapshot; with an empty stack nothing changes. The saved attribute clone
        // becomes the current attribute object itself, and the set values are written back into
        // G0–G3.
        int nStackSize = mSavedCarets.size();

        if (nStackSize >= 1) {
            TerminalBaseEnum.UcCaretAttrs mem = mSavedCarets.get(nStackSize - 1);
            if (mem != null) {
                mCaret.setPoint(mem.Pos);

                mCharAttrStruct = mem.Attrs;

                mG0.setCharValue(mem.G0Set);
                mG1.setCharValue(mem.G1Set);
                mG2.setCharValue(mem.G2Set);
                mG3.setCharValue(mem.G3Set);

                mSavedCarets.remove(mem);
            }
        }
    }
	
	/// TabSet
	// Setup a Tab stop at cursor's current position.
    private void tabSet() {
        // Marks the caret's column. That column must lie within mTabStops.Columns, which setSize
        // does not resize.
        mTabStops.Columns[mCaret.getPosX()] = true;
    }
	
	/// ClearTabs
	// remove a Tab stop at current position or clear all tab stops.
	//
	// nParam: Ansi parameters.
    private void clearTabs(TerminalBaseEnum.UcParams curParams) {
        // Parameter 0, or no parameter, clears the stop at the caret's column, and 3 clears every
        // stop. Other values are ignored.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        switch (nParam) {
            case 0:
                mTabStops.Columns[mCaret.getPosX()] = false;
                break;

            case 3:
                Arrays.fill(mTabStops.Columns, false); // Clear all tab stops.
                break;
        }
    }
	
	/// SelectGraphicRendition
	// Select graphic rendition for debugging or user demand.
	// Attributes: 2 intensity, 4 underline, 8 blink, 16 reverse.
	// curParams: Ansi parameters.
    private void selectGraphicRendition(TerminalBaseEnum.UcParams curParams) {
        // With no parameters, the attributes are reset as with 0. Otherwise each parameter passes
        // two switches: styles first, then colors. The color switch is skipped when
        // mIsOverrideServerColor is set. Example: ESC [ 1 ; 31 m enables bold and sets a red
        // foreground. Values not listed, such as 39, leave the attributes unchanged.
        int nCount = curParams.count();
        if (nCount < 1) {
            mCharAttrStruct.Reset();
        } else {
            for (int i = 0; i < curParams.count(); i++) {
                int nParam = IntHelper.toInt(curParams.Elements.get(i));
                switch (nParam) {
                    case 0:
                        mCharAttrStruct.Reset();
                        break;
                    case 1:
                        mCharAttrStruct.Enable(CharAttrStruct.Bold);
                        break;
                    case 4:
                        mCharAttrStruct.Enable(CharAttrStruct.Underscored);
                        break;
                    case 24:
                        mCharAttrStruct.Disable(CharAttrStruct.Underscored);
                        break;
                    case 5:
                        mCharAttrStruct.Enable(CharAttrStruct.Blinking);
                        break;
                    case 25:
                        mCharAttrStruct.Disable(CharAttrStruct.Blinking);
                        break;
                    case 7:
                        mCharAttrStruct.Enable(CharAttrStruct.Reverse);
                        break;
                    case 27:
                        mCharAttrStruct.Disable(CharAttrStruct.Reverse);
                        break;
                    case 22:
                        mCharAttrStruct.Disable(CharAttrStruct.Bold);
                        break;
                }

                // Skipping here keeps the configured colors while still applying the style codes
                // handled above.
                if (mAttr.mIsOverrideServerColor)
                    continue;

                switch (nParam) {
                    case 30:
                        mCharAttrStruct.UseAltColor = true;
                        mCharAttrStruct.AltColor = Color.BLACK;
                        break;
                    case 31:
                        mCharAttrStruct.UseAltColor = true;
                        mCharAttrStruct.AltColor = Color.RED;
                        break;
                    case 32:
                        mCharAttrStruct.UseAltColor = true;
                        mCharAttrStruct.AltColor = Color.GREEN;
                        break;
                    case 33:
                        mCharAttrStruct.UseAltColor = true;
                        mCharAttrStruct.AltColor = Color.YELLOW;
                        break;
                    case 34:
                        mCharAttrStruct.UseAltColor = true;
                        // Codes 34 and 44 use gBlueColor, rgb(30, 144, 255), instead of
                        // Color.BLUE.
                        mCharAttrStruct.AltColor = gBlueColor;
                        break;
                    case 35:
                        mCharAttrStruct.UseAltColor = true;
                        mCharAttrStruct.AltColor = Color.MAGENTA;
                        break;
                    case 36:
                        mCharAttrStruct.UseAltColor = true;
                        mCharAttrStruct.AltColor = Color.CYAN;
                        break;
                    case 37:
                        mCharAttrStruct.UseAltColor = true;
                        mCharAttrStruct.AltColor = Color.WHITE;
                        break;
                    case 40:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = Color.BLACK;
                        break;
                    case 41:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = Color.RED;
                        break;
                    case 42:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = Color.GREEN;
                        break;
                    case 43:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = Color.YELLOW;
                        break;
                    case 44:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = gBlueColor;
                        break;
                    case 45:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = Color.MAGENTA;
                        break;
                    case 46:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = Color.CYAN;
                        break;
                    case 47:
                        mCharAttrStruct.UseAltBGColor = true;
                        mCharAttrStruct.AltBGColor = Color.WHITE;
                        break;
                }
            }
        }
    }
	
	/// SelectCharacterAttributes
	// DEC Select Character Attributes(DECSCA)
	// 參數 0~2 有效，其他值忽略。
	//
	//			curParam: Ansi parameters. 
    private void selectCharacterAttributes(TerminalBaseEnum.UcParams curParams) {
        // Accepts 0, 1 or 2, with a missing parameter meaning 0, and ignores other values. The
        // value is read only by commandRouter, where 1 suppresses ESC [ ? K and ESC [ ? J.
        // softTerminalReset returns it to 2.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        if (nParam >= 0 && nParam <= 2)
            mDECSCA = nParam;

        Log.i("CLTerminal", "DECSCA=" + mDECSCA);
    }
	
	/// InsertLines
	// 插入line
	// Insert the p lines beginning at the cursor.
	//
	// nParam: Ansi parameters.
    private void insertLine(TerminalBaseEnum.UcParams curParams) {
        // Inserts blank lines at the caret's row, raised to the top margin if the caret is above
        // it, and pushes lower rows toward row mBottomMargin-1; rows pushed past it are lost. A
        // missing count means 1, but an explicit 0 inserts nothing. Example with mBottomMargin 24,
        // the caret on row 5 and a count of 2: rows 5..21 move to 7..23, and rows 5 and 6 are
        // cleared with (char)0.
        int nPosY = mCaret.getPosY();
        if (nPosY < mTopMargin)
            nPosY = mTopMargin;
        int nParam = 1;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));

        int nLoopEnd = nPosY + nParam;
        // Clamping the end to mBottomMargin keeps a large count from clearing rows beyond the
        // region.
        if (nLoopEnd > mBottomMargin)
            nLoopEnd = mBottomMargin;

        Log.i("CLTerminal", "<insertLine> nPosY=" + nPosY + " ,param=" + nParam);

        for (int y = mBottomMargin - 1; y >= nLoopEnd; y--)
            copyLineData(y, y - nParam);
        for (; nPosY < nLoopEnd; nPosY++)
            resetLineData(nPosY, (char) 0);
    }
	
	/// DeleteLines
	// 刪除line
	// Delete p lines from the cursor.
	//
	// nParam: Ansi parameters.
    private void deleteLine(TerminalBaseEnum.UcParams curParams) {
        // Removes lines at the caret's row and pulls up the rows below it. Example with
        // mBottomMargin 24, the caret on row 5 and a count of 2: rows 7..23 move up to 5..21, then
        // rows 22 and 23 are cleared with (char)0. Row mBottomMargin itself is never touched, and
        // an explicit count of 0 changes nothing.
        int nParam = 1;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));

        int nPosY = mCaret.getPosY();
        if (nPosY < mTopMargin)
            nPosY = mTopMargin;

        Log.i("CLTerminal", "<deleteLine> nPosY=" + nPosY + " ,param=" + nParam);

        int nLoopEnd = nPosY + nParam;
        if (nLoopEnd > mBottomMargin)
            nLoopEnd = mBottomMargin;

        for (; nLoopEnd < mBottomMargin; nLoopEnd++, nPosY++)
            copyLineData(nPosY, nLoopEnd);
        for (; nPosY < mBottomMargin; nPosY++)
            resetLineData(nPosY, (char) 0);
    }
	
	/// InsertCharacters
	// 插入character
	// Insert p blanks at the cursor; the characters from the cursor on shift right and those past
	// the last column are lost.
	//
	// nParam: Ansi parameters.
    private void insertCharacters(TerminalBaseEnum.UcParams curParams) {
        // A missing or zero count means 1, and the count is capped at the cells left on the row.
        // Example with 80 columns, the caret at 78 and a count of 5: the count becomes 2, nothing
        // shifts, and cells 78 and 79 are cleared. With the caret at 10 and a count of 3, cells
        // 10..76 move to 13..79 together with their attributes, and cells 10..12 are cleared.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        if (nParam == 0)
            nParam = 1;
        try {
            int nPosY = mCaret.getPosY();
            int nX = mCaret.getPosX();
            nParam = Math.min(nParam, _cols - nX);

            Log.i("CLTerminal", "<insertCharacters> nPosY=" + nPosY + " ,param=" + nParam);
            System.arraycopy(mCharGrid[nPosY], nX, mCharGrid[nPosY], nX + nParam, _cols - nX - nParam);
            System.arraycopy(mCharAttrStructGrid[nPosY], nX, mCharAttrStructGrid[nPosY], nX + nParam, _cols - nX - nParam);
            resetPartialLineData(nPosY, nX, nX + nParam);
            mUpdateCount++;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /// DeleteCharacters
    // 刪除字符
	// Delete p characters starting with the character at cursor position.
	// Blank characters enter at the right margin.
	//
	// nParam: Ansi parameters.
    private void deleteCharacters(TerminalBaseEnum.UcParams curParams) {
        // Example with 80 columns, the caret at 10 and a count of 3: cells 10..12 are cleared,
        // then cells 13..79 move one by one to 10..76. Each vacated source cell becomes a space
        // with emptyCharAttr, so cells 77..79 end up blank. That one CharAttrStruct instance is
        // shared by all vacated cells, and the update count rises once per moved cell.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        if (nParam == 0)
            nParam = 1;
        int nX = mCaret.getPosX();
        int nY = mCaret.getPosY();
        CharAttrStruct emptyCharAttr = new CharAttrStruct();

        try {
            int end = Math.min(nX + nParam, _cols);
            Log.i("CLTerminal", "<deleteCharacters> nX=" + nX + " ,nY=" + nY + ", nParam=" + nParam);

            resetPartialLineData(nY, nX, end);

            for (int i = 0; i < _cols - end; i++) {
                int src = end + i;
                System.arraycopy(mCharGrid[nY], src, mCharGrid[nY], nX + i, 1);
                mCharAttrStructGrid[nY][nX + i] = mCharAttrStructGrid[nY][src];
                mCharGrid[nY][src] = ' ';
                mCharAttrStructGrid[nY][src] = emptyCharAttr; //Reset Attr
                mUpdateCount++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	/// EraseCharacters
	// 清除字符
	// Erase p characters. The cursor remains stationary.
	//
	// nParam: Ansi parameters.
    private void eraseCharacter(TerminalBaseEnum.UcParams curParams) {
        // A count of 0 or 1 blanks just the caret's cell with a space and draws it at once. Larger
        // counts clear up to the end of the row with (char)0 and leave the redraw to the update
        // count. The caret doesn't move.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        int nX = mCaret.getPosX();
        int nY = mCaret.getPosY();

        if (nParam == 0 || nParam == 1) {
            mCharGrid[nY][nX] = ' ';
            mCharAttrStructGrid[nY][nX] = new CharAttrStruct();
            drawCharVT(new char[]{' '}, nX, nY, mCharAttrStructGrid[nY][nX]);
            return;
        }

        resetPartialLineData(nY, nX, Math.min(nX + nParam, _cols));
    }
	
	/// EraseInLine
	// This escape sequence erases part of the cursor's current row. It operates with the parameters 0,1,and 2.
	//
	// nParam: Ansi parameters.
    private void eraseInLine(TerminalBaseEnum.UcParams curParams) {
        // 0, or no parameter, clears from the caret to the end of the row; 1 clears from column 0
        // through the caret, inclusive; both use (char)0. 2 fills the whole row with spaces. Other
        // values do nothing, and the caret stays where it is.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        int nCurrentXPos = mCaret.getPosX();
        int nCurrentYPos = mCaret.getPosY();
        try {
            switch (nParam) {
                case 0:
                    Log.i("CLTerminal", "<ESC [ 0 K> nX=" + nCurrentXPos + " ,nY=" + nCurrentYPos);
                    resetPartialLineData(nCurrentYPos, nCurrentXPos, _cols);
                    break;
                case 1:
                    Log.i("CLTerminal", "<ESC [ 1 K> nX=" + nCurrentXPos + " ,nY=" + nCurrentYPos);
                    resetPartialLineData(nCurrentYPos, 0, nCurrentXPos + 1);
                    break;
                case 2:
                    Log.i("CLTerminal", "<ESC [ 2 K> nY=" + nCurrentYPos);
                    resetLineData(nCurrentYPos, ' ');
                    break;
            }
        } catch (Exception ex) {
            Log.e("CLTerminal", "eraseInLine(param=" + nParam + ") = " + ex.getMessage());
        }
    }
	
	/// EraseInDisplay
	// 清除螢幕內容
	// This escape sequence erases different parts of the screen depending on the parameter.
	//
	// nParam: Ansi parameters.
    private void eraseInDisplay(TerminalBaseEnum.UcParams curParams) {
        // 0 clears from the caret to the end of the screen, 1 from the top of the screen through
        // the caret, and 2 the whole screen. The caret stays where it is, and the scroll margins
        // play no part.
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        int nX = mCaret.getPosX();
        int nY = mCaret.getPosY();

        try {
            switch (nParam) {
                case 0:
                    Log.i("CLTerminal", "<ESC [ 0 J> nX=" + nX + ", nY=" + nY);
                    resetPartialLineData(nY, nX, _cols);
                    // Fill in the rest of the screen
                    for (int i = nY + 1; i < _rows; i++) {
                        resetLineData(i, ' ');
                    }
                    break;
                case 1:
                    Log.i("CLTerminal", "<ESC [ 1 J> nX=" + nX + ", nY=" + nY);
                    resetPartialLineData(nY, 0, nX + 1);
                    // Fill in the top of the screen
                    for (int i = 0; i < nY; i++) {
                        resetLineData(i, ' ');
                    }
                    break;
                case 2:
                    Log.i("CLTerminal", "<ESC [ 2 J> Entire screen");
                    for (int i = 0; i < _rows; i++) {
                        resetLineData(i, ' ');
                    }
                    break;
            }
        } catch (Exception ex) {
            Log.e("CLTerminal", "eraseInDisplay(param=" + nParam + ") = " + ex.getMessage());
        }
    }


    /**
     * Parameters are 1-based row numbers, and a missing or too-large bottom becomes _rows-1.
     * Example on 25 rows: ESC [ 5 ; 20 r gives top 4 and bottom 20, and ESC [ r gives top 0 and
     * bottom 24. A top greater than the bottom is ignored, as is a top of 0 with a bottom of 1 or
     * less. The caret is not moved.
     */
    private void setMargins(TerminalBaseEnum.UcParams curParams) {
        int nParam1 = 0;
        int nParam2 = 0;

        int nCount = curParams.count();
        if (nCount == 2) {
            nParam1 = IntHelper.toInt(curParams.Elements.get(0));
            nParam2 = IntHelper.toInt(curParams.Elements.get(1));
        } else if (nCount == 1)
            nParam1 = IntHelper.toInt(curParams.Elements.get(0));
        // The rows are 1-based; the bottom is kept one past the last row of the region
        if (nParam2 == 0 || nParam2 > _rows - 1)
            nParam2 = _rows - 1;

        if (nParam1 == 0 && nParam2 <= 1) return;

        if (nParam1 > nParam2)
            return;

        mTopMargin = Math.max(nParam1 - 1, 0);
        mBottomMargin = nParam2;
        Log.i("CLTerminal", "TopMargin=" + mTopMargin + ", BottomMargin=" + mBottomMargin);

    }

    /**
     * Answers Device Attributes with an identification string chosen by host type. Host types
     * other than VT220, VT102 and VT100 get no reply.
     */
    private void primaryDA() {
        if (mAttr.mHostType == HostType.VT220)
            dispatchMessage("\u001b[?62;1;9c");
        else if (mAttr.mHostType == HostType.VT102)
            dispatchMessage("\u001b[?6c");   //response as a VT102
        else if (mAttr.mHostType == HostType.VT100)
            dispatchMessage("\u001b[?1;2c"); //response as a VT100
    }

    private void SecondaryDA() {
        // The secondary Device Attributes reply is the same fixed string for every host type.
        dispatchMessage("\u001b[>1;10;0c");
    }

    /**
     * 5 reports the terminal as ready with ESC [ 0 n. 6 reports the caret as a 1-based row;column
     * pair: a caret at column 9, row 4 sends ESC [ 5 ; 10 R, measured from the screen top even in
     * origin mode. Other values send nothing.
     */
    private void terminalStatus(TerminalBaseEnum.UcParams curParams) {
        int nParam = 0;
        if (curParams.count() > 0) {
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        }
        if (nParam == 5)
            dispatchMessage("\u001b[0n");
        else if (nParam == 6)
            dispatchMessage("\u001b[" + (mCaret.getPosY() + 1) + ";" + (mCaret.getPosX() + 1) + "R");
    }

    /**
     * Answers private status queries. 15 always gets ESC [ ? 13 n and 26 gets ESC [ ? 27 ; 1 n. 25
     * gets ESC [ ? 21 n while mode bit 1 is set (the keyboard lock that makes handleKeyDown ignore
     * keys) and ESC [ ? 20 n otherwise.
     */
    private void getDSRStatus(TerminalBaseEnum.UcParams curParams) {
        int nParam = 0;
        if (curParams.count() > 0)
            nParam = IntHelper.toInt(curParams.Elements.get(0));
        switch (nParam) {
            case 15:
                dispatchMessage("\u001b[?13n");
                break;
            case 25:
                if (mModes.IsAllow(1)) {
                    dispatchMessage("\u001b[?21n");
                } else {
                    dispatchMessage("\u001b[?20n");
                }
                break;
            case 26:
                dispatchMessage("\u001b[?27;1n");
                break;
        }


    }

    /**
     * Shows the cursor and notifies the view. It then clears insert, origin, auto-wrap, keyboard
     * lock, application keypad, cursor key application and bit 4096, restores full-screen margins
     * and sets DECSCA back to 2. Screen content, caret position, character sets and tab stops are
     * kept.
     */
    private void softTerminalReset() {
        Log.i("CLTerminal", "Soft Terminal Reset");
        // 顯示游標
        mModes.Enable(512);
        onContentViewChanged(1, 1);
        mModes.Disable(2);

        mModes.Disable(1024);

        mModes.Disable(32);
        mModes.Disable(1);
        mModes.Disable(128);
        mModes.Disable(64);

        mTopMargin = 0;
        mBottomMargin = _rows - 1;
        mModes.Disable(4096);
        mDECSCA = 2;
    }

    // 以 'E' 填滿整個畫面 (ESC # 8)
    private void adjustments() {
        // Fills every cell with 'E' and a fresh default attribute per row, and each row adds a
        // full row width to the update count for the next redraw.
        char fillChar = 'E';
        for (int i = 0; i < _rows; i++) {
            resetLineData(i, fillChar);
        }
    }

    // DEC Set Lines-per-page (DECSLPP)
    // \x1b[8;<height>;<width>t resizes the screen
    private void setLinesPerPage(TerminalBaseEnum.UcParams curParams) {
        // Only the three-parameter form whose first value is 8 acts; one or two parameters are
        // just logged. Example: ESC [ 8 ; 30 ; 100 t calls setSize(30, 100) when both values lie
        // between 1 and mTabStops.Columns.length, which discards the screen contents. No
        // onContentViewChanged call is made here.
        int nParamCount = curParams.count();

        switch (nParamCount) {
            case 1: {
                int nParam = IntHelper.toInt(curParams.Elements.get(0));
                Log.i("CLTerminal", "<DECSLPP> nParam1=" + nParam);
            }
            break;
            case 2: {
                int nParam1 = IntHelper.toInt(curParams.Elements.get(0));
                int nParam2 = IntHelper.toInt(curParams.Elements.get(1));
                Log.i("CLTerminal", "<DECSLPP> nParam1=" + nParam1 + " ,nParam2=" + nParam2);
            }
            break;
            case 3: {
                int nParam1 = IntHelper.toInt(curParams.Elements.get(0));
                int nParam2 = IntHelper.toInt(curParams.Elements.get(1));
                int nParam3 = IntHelper.toInt(curParams.Elements.get(2));

                Log.i("CLTerminal", "<DECSLPP> nParam1=" + nParam1 + " ,height=" + nParam2 + " ,width=" + nParam3);
                if (nParam1 == 8) {
                    int nMaxSize = mTabStops.Columns.length;
                    if (nParam2 > 0 && nParam3 > 0 && nParam2 <= nMaxSize && nParam3 <= nMaxSize)
                        setSize(nParam2, nParam3);
                    else
                        Log.e("CLTerminal", "<DECSLPP> size out of range, height=" + nParam2 + " ,width=" + nParam3);
                }
            }
            break;
            default:
                // We only support up to 3 params
                break;
        }
    }

    /// LineFeed
    // Move the cursor down one row, scrolling when at the bottom.
    private void lineFeed() {
        // Handles three cases. On row mBottomMargin-1, the region scrolls through scrollRegion and
        // the caret stays. On row mBottomMargin or the last screen row, rows top..mBottomMargin
        // shift up one and row mBottomMargin is cleared with (char)0 before the caret moves.
        // Anywhere else the caret just moves down. The move is clamped to mBottomMargin in origin
        // mode and to the last screen row otherwise. Example with 25 rows and default margins:
        // from row 10 the caret goes to 11, and from row 23 the screen scrolls while the caret
        // stays on 23.
        int currentPos = mCaret.getPosY();
        // The region's last row scrolls the region and keeps the cursor, as a line feed character does
        if (currentPos == mBottomMargin - 1) {
            scrollRegion();
            return;
        }

        if (currentPos == mBottomMargin || currentPos == _rows - 1) {
            mCharAttrStructGrid[mBottomMargin - 1] = mCharAttrStructGrid[0];

            int nTopScrollRegion = mTopMargin;
            while (nTopScrollRegion < mBottomMargin) {
                int nNextY = nTopScrollRegion + 1;
				
				// 行往上copy 
                copyLineData(nTopScrollRegion, nNextY);
                nTopScrollRegion++;
            }

            resetLineData(nTopScrollRegion, (char) 0);
        }

        // 1024: origin mode (DECOM)
        int newPos = mCaret.getPosY() + 1;
        if (mModes.IsAllow(1024))
            newPos = (newPos <= mBottomMargin) ? newPos : mBottomMargin;
        else
            newPos = (newPos <= _rows - 1) ? newPos : _rows - 1;

        mCaret.moveDown(newPos);
    }
	
	/// Erase characters to the left of the cursor (local echo backspace)
    private void deleteCharacter(int number) {
        // For each count, steps left, writes a space through printChar (which advances the caret),
        // then steps left again, so the caret ends on the erased cell. Because printChar is used,
        // insert mode and text feedback also apply to the space.
        for (int i = 0; i < number; i++) {
            mCaret.moveLeft();//backspace回去...
            printChar(' ', false);
            mCaret.moveLeft();
        }
    }

    /**
     * Every cell of the row gets the same new CharAttrStruct instance. Attributes of these cells
     * must therefore be replaced, as printChar does with a clone, not changed in place. The whole
     * row width is added to the update count.
     */
    private void resetLineData(int y, char data) {
        Arrays.fill(mCharAttrStructGrid[y], 0, _cols, new CharAttrStruct());
        Arrays.fill(mCharGrid[y], 0, _cols, data);
        mUpdateCount += _cols;
    }

    /**
     * Clears the half-open range [startIndex, endIndex) with (char)0 and one shared default
     * attribute. Callers pass the caret column plus one to include the caret cell.
     */
    private void resetPartialLineData(int y, int startIndex, int endIndex) {
        Arrays.fill(mCharAttrStructGrid[y], startIndex, endIndex, new CharAttrStruct());
        Arrays.fill(mCharGrid[y], startIndex, endIndex, (char)0);
        mUpdateCount += endIndex - startIndex;
    }

    /**
     * The destination row becomes a fresh copy of the source arrays, so the two rows no longer
     * share an array afterwards. The CharAttrStruct objects inside are still shared.
     */
    private void copyLineData(int dest, int source) {
        mCharGrid[dest] = Arrays.copyOf(mCharGrid[source], _cols);
        mCharAttrStructGrid[dest] = Arrays.copyOf(mCharAttrStructGrid[source], _cols);
        mUpdateCount += _cols;
    }

    @Override
    public void onConnected() {
        // 連線剛建立好後
        // 假如有設定要發送給Host的內容
        // 第1優先傳送，強制先給Host對應的值
        byte[] sendToHostValue = TESettingsInfo.getVTHostSendToHostByIndex(mTerminalSessionIndex);
        // Configured bytes for this session are sent before super.onConnected runs, so they reach
        // the host ahead of anything the base class sends. A null or empty setting sends nothing.
        if (sendToHostValue != null && sendToHostValue.length > 0)
            dispatchMessageRaw(sendToHostValue, sendToHostValue.length);

        super.onConnected();
    }

    /// HandleBarcodeFire
    //  Handle on incoming barcode.
    //
    //  barcodeData: Incoming barcode.
    @Override
    public void handleBarcodeFire(String barcodeData) {
        // A null scan is logged and dropped. Letters are uppercased when mIsUpperCase is set.
        // VTAutoCommandHelper.updateAutoEnterChar rewrites the data only when the reader adds
        // prefix or suffix data with a Return enter character. The text is then encoded in the
        // session charset and sent raw before the view is invalidated.
        if (barcodeData == null){
            Log.e("CLTerminal", "No barcode, on handleBarcodeFire(barcodeData=null)");
            return;
        }

        if (mAttr.mIsUpperCase)
            barcodeData = barcodeData.toUpperCase();

        TeOutputEnterWay teOutputEnterWay = TeReaderControl.getTeOutputEnterWay();
        TeOutputEnterChar teOutputEnterChar = TeReaderControl.getTeOutputEnterChar();

        if ((teOutputEnterWay == TeOutputEnterWay.PrefixData || teOutputEnterWay == TeOutputEnterWay.SuffixData) &&
                teOutputEnterChar == TeOutputEnterChar.Return)
            barcodeData = VTAutoCommandHelper.updateAutoEnterChar(barcodeData);

        byte[] byteBuffer = barcodeData.getBytes(mAttr.mSessionCharSet);

        if (byteBuffer != null) {
			dispatchMessageRaw(byteBuffer, byteBuffer.length);
            viewPostInvalidate("handleBarcodeFire");
        }
    }

    /// HandleCommitText
    //  Handle text from a soft keyboard.
    //
    //  text: Incoming text.
    //  newCursorPosition: Not use here.
    @Override
    public void handleCommitText(String text, int newCursorPosition) {
        // Soft-keyboard text bypasses key mapping, local echo and uppercase conversion; it is only
        // encoded in the session charset and sent raw.
        if (text == null){
            Log.e("CLTerminal", "No text, on handleCommitText(text=null ,newCursorPosition="+newCursorPosition+")");
            return;
        }

        Log.i("CLTerminal", "handleCommitText(text="+text+",newCursorPosition="+newCursorPosition+")");
        byte[] textBuffer = text.getBytes(mAttr.mSessionCharSet);
        if(textBuffer != null) {
			dispatchMessageRaw(textBuffer, textBuffer.length);
            viewPostInvalidate("handleCommitText");
        }
    }

    /** 
     handleKeyDown	鍵盤按下時的處理
    **/
    @Override
    public boolean handleKeyDown(EntityInfo keyInfo, KeyEvent event) {
        // 1: keyboard locked
        if (mModes.IsAllow(1))
            return false;

        // Keys are refused with false while mode bit 1, set by ESC [ 2 h, is active. In line
        // buffer mode each key is stored and nothing is sent until Tab or Enter, which replays
        // every stored key through keyInput in order, including that last key, and empties the
        // buffer. Other keys return false while buffering. Without line buffering, echo mode first
        // shows the key through lineBufferInput, then keyInput sends it.
        if (mAttr.UnderVT != null) {
            if (mAttr.UnderVT.mLineBuffer) {
                KeyEventVal keyEventVal = new KeyEventVal();
                keyEventVal.set(event, keyInfo.OriginalCode);
                mLineBufferList.add(keyEventVal);

                if (keyEventVal.getEventKeyCode() == KeyEvent.KEYCODE_TAB ||
                        keyEventVal.getEventKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    for (int i = 0; i < mLineBufferList.size(); i++) {
                        KeyEventVal individualEventVal = mLineBufferList.get(i);

                        // Each replayed key gets a fresh EntityInfo holding only the stored key
                        // code, so the other EntityInfo fields keep their defaults when keyInput
                        // runs.
                        EntityInfo entityInfo = new EntityInfo();
                        entityInfo.OriginalCode = individualEventVal.getEventKeyCode();
                        keyInput(entityInfo, individualEventVal.getEvent());
                    }

                    mLineBufferList.clear();
                    return true;
                }

                return false;
            }

            if (mAttr.UnderVT.mIsEcho) {
                lineBufferInput(keyInfo.OriginalCode, event);
            }
        }

        return keyInput(keyInfo, event);
    }
	
	/// LineBufferInput
    // 本地回顯輸入
    public void lineBufferInput(int oriKeyCode, KeyEvent e) {
        // Echoes a key on the local screen. A ServerKeyEvent already carries a server code, and
        // other keys are mapped with getServerKeyCode. An unmapped key prints its Unicode
        // character, unless that character is 0. A mapped backspace erases the cell left of the
        // caret, and other mapped keys show nothing. The view is invalidated either way.
        int serverKeyCode;
        if (e instanceof ServerKeyEvent) {
            serverKeyCode = oriKeyCode;
        }
        else {
            serverKeyCode = getServerKeyCode(oriKeyCode);
        }

        if (serverKeyCode == -1) {
            char key = ((char) e.getUnicodeChar());
            if (key == 0)
                return;
				
            printChar(key, false);
        }
		// server key code 26: backspace
        else if (serverKeyCode == VTServerKeyInfo.VT_KEYCODE_BS)
            deleteCharacter(1);

        viewPostInvalidate("lineBufferInput");
    }

    /**
     * Drops the first four characters of a six-character string and the first two otherwise,
     * leaving the hex digits for Integer.parseInt with radix 16; for example "0x41" becomes "41".
     * A string shorter than two characters throws.
     */
    private String stripHexPrefix(String hexString) {
        if(hexString.length() == 6)
            return hexString.substring(4);

        return hexString.substring(2);
    }
	
	/// KeyInput pKbd
    
    public boolean keyInput(EntityInfo keyInfo, KeyEvent event) {
        // Resolves a server key code and sends bytes for it, in this order. First, raw bytes
        // attached to a ServerKeyEvent. Next, a key script when scripts are enabled, or else the
        // volume-up Escape option and user server commands. Then the built-in table for mapped
        // keys. For unmapped keys, last come the keypad codes, Ctrl combinations and the key's
        // Unicode character. Only the explicit true returns report success; mapped keys that reach
        // the table end with false after sending.
        int serverKeyCode;
        if (event instanceof ServerKeyEvent) {
            serverKeyCode = keyInfo.OriginalCode;
            ServerKeyEvent serverKeyEvent = (ServerKeyEvent) event;
            if (serverKeyEvent.Attached != null) {
                Log.i("CLTerminal", "[pKbd] Data = " + serverKeyEvent.Attached);
                // Attached data is a comma-separated list of hex byte values, so "0x1B,0x41" sends
                // bytes 0x1B and 0x41. A value that is not hex makes Integer.parseInt throw
                // NumberFormatException out of this method.
                String[] dataArray = serverKeyEvent.Attached.split(",");
                byte[] outputBuffer = new byte[dataArray.length];
                for(int i = 0; i < dataArray.length; i++) {
                    String tmpValue = stripHexPrefix(dataArray[i]);
                    outputBuffer[i] = (byte)Integer.parseInt(tmpValue, 16);
                }

                dispatchMessageRaw(outputBuffer, outputBuffer.length);
                return true;
            }
        }
        else {
            // Physical keys are encoded by KeyMappingHelper before the lookup. If the user map has
            // no entry, the host type's default code for the raw OriginalCode is tried.
            int phyKeyCode = KeyMappingHelper.getEncodePhyKeyCode(keyInfo);
            serverKeyCode = getServerKeyCode(phyKeyCode);

            //檢查是否找到設定
            if (serverKeyCode == -1) {
                //找不到設定時，使用預設鍵盤碼
                IDefaultKeyCodeData defaultKeyCodeData = DefaultKeyCodeDataFactory.getDefaultKeyCodeData(mAttr.mHostType);
                if(defaultKeyCodeData != null) {
                    serverKeyCode = defaultKeyCodeData.getDefaultKeyCode(keyInfo.OriginalCode);
                }
            }
        }

        Log.i("CLTerminal", "[pKbd] nVTKeyCode=" + serverKeyCode);
		// 透過按鍵取得腳本的資訊 
        if (TESettingsInfo.getScriptEnable()) {
            // A "hex" script of six characters or fewer becomes a single byte, and a longer one is
            // read as a comma list. A parse error is printed and processing falls through to the
            // key table below. A "shortcut" script returns false without sending anything.
            String[] scriptInf = TESettingsInfo.getExecuteMethod(keyInfo.OriginalCode, keyInfo.Event);
            if (scriptInf != null && scriptInf.length != 0) {
                if (scriptInf[0].equals("hex")) {
                    Log.i("CLTerminal", "[pKbd] script output=" + scriptInf[1]);
                    try {
                        if(scriptInf[1].length() <= 6) {
                            dispatchMessageRaw(new byte[]{(byte)Integer.parseInt(stripHexPrefix(scriptInf[1]), 16)}, 1);
                        }
                        else {
                            String[] dataArray = scriptInf[1].split(",");
                            byte[] outputBuffer = new byte[dataArray.length];
                            for (int i = 0; i < dataArray.length; i++) {
                                String tmpValue = stripHexPrefix(dataArray[i]);
                                outputBuffer[i] = (byte) Integer.parseInt(tmpValue, 16);
                            }

                            dispatchMessageRaw(outputBuffer, outputBuffer.length);
                        }
                        return true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (scriptInf[0].equals("shortcut")) {
                    return false;
                }
            }
        } else {
            // 音量+按鈕送出ESC
            if(keyInfo.OriginalCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Volume-up sends Escape only when scripts are disabled and the session setting
                // allows it. Otherwise it continues like any other key.
                if (TESettingsInfo.isVolumeUpEscEnabled(mTerminalSessionIndex)) {
                    dispatchMessage("\u001B");
                    return true;
                }
            }
            // 使用者自訂的server command
            if(mVTServerCommandMap != null) {
                // A user command bound to the server key code is sent with String.getBytes(),
                // which uses the platform default charset rather than the session charset. It
                // takes precedence over the built-in table.
                String serverCommand = mVTServerCommandMap.get(serverKeyCode);
                if(!StringHelper.isNullOrEmpty(serverCommand)) {
                    byte[] inputArray = serverCommand.getBytes();
                    dispatchMessageRaw(inputArray, inputArray.length);
                    return true;
                }
            }
        }

        // checking for actual VT mapped key while receive VT mapped key input from physical keyboard
        // 8192: VT52 mode
        if(serverKeyCode != -1)
        {
            // Maps server key codes to byte sequences. F1–F4 and the arrow keys depend on VT52
            // mode (bit 8192) and go through the keypad helpers with Android key codes. F5–F20 and
            // the editing keys send fixed ESC [ n ~ codes.
            switch (serverKeyCode) {
                case VTServerKeyInfo.VT_KEYCODE_F1: //F1
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_F1);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_F1);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F2: //F2
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_F2);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_F2);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F3: //F3
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_F3);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_F3);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F4: //F4
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_F4);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_F4);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F5:
                    dispatchMessage("\u001b[15~");//"\x1B[15~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F6:
                    dispatchMessage("\u001b[17~");//"\x1B[17~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F7:
                    dispatchMessage("\u001b[18~");//"\x1B[18~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F8:
                    dispatchMessage("\u001b[19~");//"\x1B[19~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F9:
                    dispatchMessage("\u001b[20~");//"\x1B[20~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F10:
                    dispatchMessage("\u001b[21~");//"\x1B[21~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F11:
                    dispatchMessage("\u001b[23~");//"\x1B[23~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F12:
                    dispatchMessage("\u001b[24~");//"\x1B[24~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F13:
                    dispatchMessage("\u001b[25~");//"\x1B[25~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F14:
                    dispatchMessage("\u001b[26~");//"\x1B[26~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F15:
                    dispatchMessage("\u001b[28~");//"\x1B[28~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F16:
                    dispatchMessage("\u001b[29~");//"\x1B[29~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F17:
                    dispatchMessage("\u001b[31~");//"\x1B[31~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F18:
                    dispatchMessage("\u001b[32~");//"\x1B[32~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F19:
                    dispatchMessage("\u001b[33~");//"\x1B[33~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_F20:
                    dispatchMessage("\u001b[34~");//"\x1B[34~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_PAGE_UP:
                    dispatchMessage("\u001b[V");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_PAGE_DOWN:
                    dispatchMessage("\u001b[U");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_HOME:
                    dispatchMessage("\u001b[H");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_END:
                    dispatchMessage("\u001b[K");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_INS:
                    dispatchMessage("\u001b[2~");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_BS: //Backspace
                    dispatchMessage("\b");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_TAB: //Tab
                    dispatchMessage("\t");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_LEFT: //left
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_DPAD_LEFT);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_ENTER: { //Enter
                    boolean isKeypadSent;
                    if (mModes.IsAllow(8192))
                        isKeypadSent = Keypad_VT52Mode(KeyEvent.KEYCODE_ENTER);
                    else
                        isKeypadSent = Keypad_ANSIMode(KeyEvent.KEYCODE_ENTER);

                    // In application keypad mode, Enter is sent as a keypad code and the method
                    // returns true. Otherwise a bare CR byte is sent.
                    if (isKeypadSent)
                        return true;

                    dispatchMessageRaw(new byte[]{0x0D}, 1);
                    break;
                }
                case VTServerKeyInfo.VT_KEYCODE_DEL:
                    dispatchMessage("\u007F");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_UP: //up
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_DPAD_UP);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_DPAD_UP);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_DOWN: //down
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_DPAD_DOWN);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_RIGHT: //right
                    if (mModes.IsAllow(8192))
                        Keypad_VT52Mode(KeyEvent.KEYCODE_DPAD_RIGHT);
                    else
                        Keypad_ANSIMode(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_ESC: //Esc
                    dispatchMessage("\u001b");
                    break;
                case VTServerKeyInfo.VT_KEYCODE_LINEFEED: //Line feed
                    dispatchMessageRaw(new byte[]{0x0A}, 1);
                    break;
                case VTServerKeyInfo.VT_KEYCODE_FIND:
                    dispatchMessage("\u001b[1~");//"\x1B[1~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_SELECT:
                    dispatchMessage("\u001b[4~");//"\x1B[4~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_REMOVE:
                    dispatchMessage("\u001b[3~");//"\x1B[3~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_PREVIOUS:
                    dispatchMessage("\u001b[5~");//"\x1B[5~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_NEXT:
                    dispatchMessage("\u001b[6~");//"\x1B[6~"
                    break;
                case VTServerKeyInfo.VT_KEYCODE_DOT: //"KEYCODE_PERIOD"
                    // Punctuation keys go through putAsciiKey, so they are encoded in the session
                    // charset like typed characters.
                    putAsciiKey(0x2E);
                    break;
                // 0x21
                case VTServerKeyInfo.VT_KEYCODE_EXCLAMATION: //"KEYCODE_EXCLAMATION"
                    putAsciiKey(0x21);
                    break;
                //0x22
                case VTServerKeyInfo.VT_KEYCODE_QUOTE: //"KEYCODE_QUOTE"
                    putAsciiKey(0x22);
                    break;
                //0x24
                case VTServerKeyInfo.VT_KEYCODE_DOLLAR: //"KEYCODE_DOLLAR_SIGN"
                    putAsciiKey(0x24);
                    break;
                //0x25
                case VTServerKeyInfo.VT_KEYCODE_PERCENT: //"KEYCODE_PERCENT_SIGN"
                    putAsciiKey(0x25);
                    break;
                //0x26
                case VTServerKeyInfo.VT_KEYCODE_AMPERSAND: //"KEYCODE_AMPERSAND"
                    putAsciiKey(0x26);
                    break;
                //0x27
                case VTServerKeyInfo.VT_KEYCODE_SINGLE_QUOTE: //"KEYCODE_APOSTROPHE"
                    putAsciiKey(0x27);
                    break;
                //0x28
                case VTServerKeyInfo.VT_KEYCODE_LEFT_ROUND: //"KEYCODE_LEFT_BRACKET"
                    putAsciiKey(0x28);
                    break;
                //0x29
                case VTServerKeyInfo.VT_KEYCODE_RIGHT_ROUND: //"KEYCODE_RIGHT_BRACKET"
                    putAsciiKey(0x29);
                    break;
                //0x3A
                case VTServerKeyInfo.VT_KEYCODE_COLON: //"KEYCODE_COLON"
                    putAsciiKey(0x3A);
                    break;
                //0x3C
                case VTServerKeyInfo.VT_KEYCODE_LEFT_ANGLE: //"KEYCODE_LESS"
                    putAsciiKey(0x3C);
                    break;
                //0x3E
                case VTServerKeyInfo.VT_KEYCODE_RIGHT_ANGLE: //"KEYCODE_GREATER"
                    putAsciiKey(0x3E);
                    break;
                //0x3F
                case VTServerKeyInfo.VT_KEYCODE_QUESTION: //"KEYCODE_QUESTION"
                    putAsciiKey(0x3F);
                    break;
                //0x5B
                case VTServerKeyInfo.VT_KEYCODE_LEFT_SQUARE: //"KEYCODE_LEFT_SUBBRACKET"
                    putAsciiKey(0x5B);
                    break;
                //0x5D
                case VTServerKeyInfo.VT_KEYCODE_RIGHT_SQUARE: //"KEYCODE_RIGHT_SUBBRACKET"
                    putAsciiKey(0x5D);
                    break;
                //0x5E
                case VTServerKeyInfo.VT_KEYCODE_CARET: //"KEYCODE_CARET"
                    putAsciiKey(0x5E);
                    break;
                //0x5F
                case VTServerKeyInfo.VT_KEYCODE_UNDERLINE: //"KEYCODE_UNDERSCORE"
                    putAsciiKey(0x5F);
                    break;
                //0x60
                case VTServerKeyInfo.VT_KEYCODE_BACKQUOTE: //"KEYCODE_GRAVE"
                    putAsciiKey(0x60);
                    break;
                // 0x7B
                case VTServerKeyInfo.VT_KEYCODE_LEFT_CURLY: //"KEYCODE_{"
                    putAsciiKey(0x7B);
                    break;
                //0X7C
                case VTServerKeyInfo.VT_KEYCODE_PIPE: //"KEYCODE_|"
                    putAsciiKey(0x7C);
                    break;
                //0X7D
                case VTServerKeyInfo.VT_KEYCODE_RIGHT_CURLY: //"KEYCODE_}"
                    putAsciiKey(0x7D);
                    break;
                // 0X7E
                case VTServerKeyInfo.VT_KEYCODE_TILDE: //"KEYCODE_~"
                    putAsciiKey(0x7E);
                    break;
                default:
                    break;
            }
        }
        else{
            boolean isNotHandled;
            // Unmapped keys first try the keypad tables with the raw Android key code, then Ctrl
            // combinations. Only when neither sends anything is the event's Unicode character
            // sent. A character of 0 returns false, reporting the key as not handled.
            if (mModes.IsAllow(8192)) {
                isNotHandled = !Keypad_VT52Mode(keyInfo.OriginalCode);
            }
            else {
                isNotHandled = !Keypad_ANSIMode(keyInfo.OriginalCode);
            }

            if (isNotHandled && !CheckCtrlCommand(keyInfo.OriginalCode, keyInfo.CtrlPress)) {
                char key = ((char) event.getUnicodeChar());
                if (key != 0)
                    putAsciiKey(key);
                else
                    return false;

                return true;
            }
        }

        return false;
    }
	
	// Ctrl組合鍵轉成控制碼，有送出時回傳true 
    private boolean CheckCtrlCommand(int keyCode, boolean bCtrlDown) {
        // With Ctrl held, a letter sends its alphabet position as a control byte: Ctrl+A gives
        // 0x01 and Ctrl+C gives 0x03. Ctrl+@ gives 0, Ctrl+[ gives Escape, Ctrl+\ gives 0x1C and
        // Ctrl+] gives 0x1D. Other keys, or no Ctrl, return false so that the caller sends the
        // plain character.
        if (!bCtrlDown)
            return false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_AT: //Ctrl + @
                dispatchMessageRaw(new byte[]{0}, 1);
                break;
            case KeyEvent.KEYCODE_A: //Ctrl + A
                dispatchMessageRaw(new byte[]{0x01}, 1);
                break;
            case KeyEvent.KEYCODE_B: //Ctrl + B
                dispatchMessageRaw(new byte[]{0x02}, 1);
                break;
            case KeyEvent.KEYCODE_C: //Ctrl + C
                dispatchMessageRaw(new byte[]{0x03}, 1);
                break;
            case KeyEvent.KEYCODE_D: //Ctrl + D
                dispatchMessageRaw(new byte[]{0x04}, 1);
                break;
            case KeyEvent.KEYCODE_E: //Ctrl + E
                dispatchMessageRaw(new byte[]{0x05}, 1);
                break;
            case KeyEvent.KEYCODE_F: //Ctrl + F
                dispatchMessageRaw(new byte[]{0x06}, 1);
                break;
            case KeyEvent.KEYCODE_G: //Ctrl + G
                dispatchMessageRaw(new byte[]{0x07}, 1);
                break;
            case KeyEvent.KEYCODE_H: //Ctrl + H
                dispatchMessageRaw(new byte[]{0x08}, 1);
                break;
            case KeyEvent.KEYCODE_I: //Ctrl + I
                dispatchMessageRaw(new byte[]{0x09}, 1);
                break;
            case KeyEvent.KEYCODE_J: //Ctrl + J
                dispatchMessageRaw(new byte[]{0x0A}, 1);
                break;
            case KeyEvent.KEYCODE_K: //Ctrl + K
                dispatchMessageRaw(new byte[]{0x0B}, 1);
                break;
            case KeyEvent.KEYCODE_L: //Ctrl + L
                dispatchMessageRaw(new byte[]{0x0C}, 1);
                break;
            case KeyEvent.KEYCODE_M: //Ctrl + M
                dispatchMessageRaw(new byte[]{0x0D}, 1);
                break;
            case KeyEvent.KEYCODE_N: //Ctrl + N
                dispatchMessageRaw(new byte[]{0x0E}, 1);
                break;
            case KeyEvent.KEYCODE_O: //Ctrl + O
                dispatchMessageRaw(new byte[]{0x0F}, 1);
                break;
            case KeyEvent.KEYCODE_P: //Ctrl + P
                dispatchMessageRaw(new byte[]{0x10}, 1);
                break;
            case KeyEvent.KEYCODE_Q: //Ctrl + Q
                dispatchMessageRaw(new byte[]{0x11}, 1);
                break;
            case KeyEvent.KEYCODE_R: //Ctrl + R
                dispatchMessageRaw(new byte[]{0x12}, 1);
                break;
            case KeyEvent.KEYCODE_S: //Ctrl + S
                dispatchMessageRaw(new byte[]{0x13}, 1);
                break;
            case KeyEvent.KEYCODE_T: //Ctrl + T
                dispatchMessageRaw(new byte[]{0x14}, 1);
                break;
            case KeyEvent.KEYCODE_U: //Ctrl + U
                dispatchMessageRaw(new byte[]{0x15}, 1);
                break;
            case KeyEvent.KEYCODE_V: //Ctrl + V
                dispatchMessageRaw(new byte[]{0x16}, 1);
                break;
            case KeyEvent.KEYCODE_W: //Ctrl + W
                dispatchMessageRaw(new byte[]{0x17}, 1);
                break;
            case KeyEvent.KEYCODE_X: //Ctrl + X
                dispatchMessageRaw(new byte[]{0x18}, 1);
                break;
            case KeyEvent.KEYCODE_Y: //Ctrl + Y
                dispatchMessageRaw(new byte[]{0x19}, 1);
                break;
            case KeyEvent.KEYCODE_Z: //Ctrl + Z
                dispatchMessageRaw(new byte[]{0x1A}, 1);
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                dispatchMessageRaw(new byte[]{0x1B}, 1);
                break;
            case KeyEvent.KEYCODE_BACKSLASH: //Ctrl + \
                dispatchMessageRaw(new byte[]{0x1C}, 1);
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                dispatchMessageRaw(new byte[]{0x1D}, 1);
                break;
            default:
                return false;
        }

        return true;
    }
	
	// VT52 鍵盤碼 (128: application keypad mode)
    private boolean Keypad_VT52Mode(int keyCode) {
        // Digit, minus, period, comma and Enter keys produce ESC ? codes only in application
        // keypad mode (bit 128); otherwise nothing is sent and false is returned. Arrows always
        // give ESC A..D, and F1–F4 give ESC P..S. The argument is an Android KeyEvent code, so
        // keyInput translates server codes for F1–F4 and the arrows before calling.
        String buildString = "";
        switch (keyCode) {
            // Number keys
            case KeyEvent.KEYCODE_0:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?p";
                break;

            case KeyEvent.KEYCODE_1:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?q";
                break;

            case KeyEvent.KEYCODE_2:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?r";
                break;

            case KeyEvent.KEYCODE_3:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?s";
                break;

            case KeyEvent.KEYCODE_4:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?t";
                break;

            case KeyEvent.KEYCODE_5:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?u";
                break;

            case KeyEvent.KEYCODE_6:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?v";
                break;

            case KeyEvent.KEYCODE_7:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?w";
                break;

            case KeyEvent.KEYCODE_8:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?x";
                break;

            case KeyEvent.KEYCODE_9:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?y";
                break;

            case KeyEvent.KEYCODE_MINUS:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?m";
                break;

            case KeyEvent.KEYCODE_PERIOD:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?n";
                break;

            case KeyEvent.KEYCODE_COMMA:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?l";
                break;

            case KeyEvent.KEYCODE_ENTER:
                if (mModes.IsAllow(128))
                    buildString = "\u001b" + "?M";
                break;

            // Direction keys - Cursor
            case KeyEvent.KEYCODE_DPAD_UP: //up
                buildString = "\u001b" + "A";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: //down
                buildString = "\u001b" + "B";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: //right
                buildString = "\u001b" + "C";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: //left
                buildString = "\u001b" + "D";
                break;

            case KeyEvent.KEYCODE_F1:
                buildString = "\u001b" + "P";
                break;
            case KeyEvent.KEYCODE_F2:
                buildString = "\u001b" + "Q";
                break;
            case KeyEvent.KEYCODE_F3:
                buildString = "\u001b" + "R";
                break;
            case KeyEvent.KEYCODE_F4:
                buildString = "\u001b" + "S";
                break;

            default:
                break;
        }

        if (buildString.length() != 0) {
            dispatchMessage(buildString);
            return true;
        }

        return false;
    }
	
	// ANSI 鍵盤碼 (128: application keypad mode, 64: cursor key application mode)
    private boolean Keypad_ANSIMode(int keyCode) {
        // Follows the same split as the VT52 table but with ESC O codes. Keypad codes also require
        // mSkipAppMode to be off. Arrows send ESC O x in cursor key application mode (bit 64) and
        // ESC [ x otherwise, so Up sends ESC [ A normally and ESC O A after ESC [ ? 1 h.
        String buildString = "";
        switch (keyCode) {
            // Number keys
            case KeyEvent.KEYCODE_0:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Op";
                break;

            case KeyEvent.KEYCODE_1:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Oq";
                break;

            case KeyEvent.KEYCODE_2:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Or";
                break;

            case KeyEvent.KEYCODE_3:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Os";
                break;

            case KeyEvent.KEYCODE_4:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Ot";
                break;

            case KeyEvent.KEYCODE_5:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Ou";
                break;

            case KeyEvent.KEYCODE_6:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Ov";
                break;

            case KeyEvent.KEYCODE_7:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Ow";
                break;

            case KeyEvent.KEYCODE_8:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Ox";
                break;

            case KeyEvent.KEYCODE_9:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Oy";
                break;

            case KeyEvent.KEYCODE_MINUS:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Om";
                break;

            case KeyEvent.KEYCODE_PERIOD:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "On";
                break;

            case KeyEvent.KEYCODE_COMMA:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "Ol";
                break;

            case KeyEvent.KEYCODE_ENTER:
                if (mModes.IsAllow(128) && !mAttr.UnderVT.mSkipAppMode)
                    buildString = "\u001b" + "OM";
                break;


            // Direction keys - Cursor
            case KeyEvent.KEYCODE_DPAD_UP: //up
                if (mModes.IsAllow(64))
                    buildString = "\u001b" + "OA";
                else
                    buildString = "\u001b" + "[A";
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN: //down
                if (mModes.IsAllow(64))
                    buildString = "\u001b" + "OB";
                else
                    buildString = "\u001b" + "[B";
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT: //right
                if (mModes.IsAllow(64))
                    buildString = "\u001b" + "OC";
                else
                    buildString = "\u001b" + "[C";
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT: //left
                if (mModes.IsAllow(64))
                    buildString = "\u001b" + "OD";   	//\e OD
                else
                    buildString = "\u001b" + "[D";	//\e [D
                break;

            case KeyEvent.KEYCODE_F1:
                buildString = "\u001b" + "OP";
                break;
            case KeyEvent.KEYCODE_F2:
                buildString = "\u001b" + "OQ";
                break;
            case KeyEvent.KEYCODE_F3:
                buildString = "\u001b" + "OR";
                break;
            case KeyEvent.KEYCODE_F4:
                buildString = "\u001b" + "OS";
                break;

            default:
                break;
        }

        if (buildString.length() != 0) {
            dispatchMessage(buildString);
            return true;
        }

        return false;
    }
	
	// 送出字元(需要時轉大寫)
    private void putAsciiKey(int key) {
        // Letters are uppercased when mIsUpperCase is set. The character is then encoded in the
        // session charset, so one key can become several bytes.
        char[] chars = Character.toChars(((Character.isLetter((char) key) && mAttr.mIsUpperCase) ?
                Character.toUpperCase(
                        (char) key): (char) key));

        byte[] keyByteArray = new String(chars).getBytes(mAttr.mSessionCharSet);
        dispatchMessageRaw(keyByteArray, keyByteArray.length);
    }
	
	/// CursorPosition
	// Cursor to row; col
	// curParam: Ansi parameters. 
    private void CursorPosition(TerminalBaseEnum.UcParams curParams) {
        // Parameters are a 1-based row;column pair and are converted to 0-based. A missing column
        // stays at 0, and a missing or zero row ends up at 0 after clamping. Example: ESC [ 5 ; 10
        // H puts the caret on row 4, column 9.
        int nParam1 = 0;
        int nParam2 = 0;
		// 取出远端送来的命令内容 (row;col，從1起算)
        int nCount = curParams.count();
        if (nCount == 2) {
            nParam1 = IntHelper.toInt(curParams.Elements.get(0)) - 1;
            nParam2 = IntHelper.toInt(curParams.Elements.get(1)) - 1;
			
        } 
		else if (nCount == 1) {
            nParam1 = IntHelper.toInt(curParams.Elements.get(0)) - 1;
        }
		
		// 1024: origin mode (DECOM)，位置限制在邊界內
        if (mModes.IsAllow(1024)) {
            // In origin mode the row counts from the top margin and is capped at mBottomMargin;
            // with top margin 4, ESC [ 1 ; 1 H lands on row 4, column 0. Outside origin mode
            // PositionAbsolute clamps to the whole screen.
            nParam2 = ((nParam2 >= 0) ? nParam2 : 0);
            if (nParam2 > (_cols - 1))
                nParam2 = _cols - 1;

            nParam1 = ((nParam1 >= 0) ? nParam1 : 0) + mTopMargin;
            if (nParam1 > mBottomMargin)
                nParam1 = mBottomMargin;

            mCaret.setPos(nParam2, nParam1);
        } else {
            PositionAbsolute(nParam1, nParam2);
        }
    }


    private void PositionAbsolute(int nRow, int nCols) {
        // Takes the row first but calls setPos with the column first. Both values are clamped to
        // the screen regardless of the margins, so callers may pass negative or oversized values.
        nCols = (nCols >= 0) ? nCols : 0;
        if (nCols > _cols - 1)
            nCols = _cols - 1;

        nRow = (nRow >= 0) ? nRow : 0;
        nRow = (nRow > _rows - 1) ? _rows - 1 : nRow;

        mCaret.setPos(nCols, nRow);
    }

    /// SetTerminalMode
    public void setTerminalMode1(TerminalBaseEnum.UcParams curParams, boolean enable) {
        // Applies each parameter of an ESC [ ... h or l list in order. 2 locks or unlocks the
        // keyboard (bit 1), and 4 selects insert or replace (bit 2). 12 clears bit 4 on h and sets
        // it on l, and 20 switches new line mode (bit 8). Unlisted values are ignored.
        for (int i = 0; i < curParams.Elements.size(); i++) {
            int nParam = IntHelper.toInt(curParams.Elements.get(i));
            switch (nParam) {
                //[ESC 2 h] Locked  [ESC 2 l] Unlocked
                case 2:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC 2 h] Locked");
                        mModes.Enable(1);
                    } else {
                        Log.i("CLTerminal", "[ESC 2 l] Unlocked");
                        mModes.Disable(1);
                    }
                    break;
                //[ESC 4 h] Insert  [ESC 4 l] Replace
                case 4:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC 4 h] Insert");
                        mModes.Enable(2);
                    } else {
                        Log.i("CLTerminal", "[ESC 4 l] Replace");
                        mModes.Disable(2);
                    }
                    break;
                //[ESC 12 h] Turns off local echo  // [ESC 12 l] Turns on local echo
                case 12:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC 12 h] Turns off local echo");
                        mModes.Disable(4);
                    } else {
                        Log.i("CLTerminal", "[ESC 12 l] Turns on local echo");
                        mModes.Enable(4);
                    }
                    break;
                //[ESC 20 h] New line  [ESC 20 l] Line feed 
                case 20:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC 20 h] New line");
                        mModes.Enable(8);
                    } else {
                        Log.i("CLTerminal", "[ESC 20 l] Line feed");
                        mModes.Disable(8);
                    }
                    break;
            }
        }
    }

    //SetTerminalMode2
    public void setTerminalMode2(TerminalBaseEnum.UcParams curParams, boolean enable) {
        // Applies DEC private modes from ESC [ ? ... h or l in parameter order; unlisted values
        // are ignored.
        for (int i = 0; i < curParams.Elements.size(); i++) {
            int nParam = IntHelper.toInt(curParams.Elements.get(i));
            switch (nParam) {
                //[ESC ? 1 h] Cursor key mode=Application    // [ESC ? 1 l] Cursor key mode=Cursor
                case 1:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC ? 1 h] Cursor key mode=Application");
                        mModes.Enable(64);
                    } else {
                        Log.i("CLTerminal", "[ESC ? 1 l] Cursor key mode=Cursor");
                        mModes.Disable(64);
                    }
                    break;
                //[ESC ? 2 l] VT52 mode
                case 2:
                    // Only the l form acts here, switching into VT52 mode; ESC < in commandRouter
                    // leaves it.
                    if (!enable) {
                        Log.i("CLTerminal", "[ESC ? 2 l] VT52 mode");
                        mModes.Enable(8192);
                    }
                    break;
                //[ESC ? 3 h] Column mode=132    //[ESC ? 3 l] Column mode=80
                case 3:
                    if (enable) {
                        // The caret returns home even when the width is already right. An actual
                        // width change calls setSize, which clears the screen, and then tells the
                        // view the new width.
                        mCaret.Reset();
                        if (_cols == 132) { //ESC [ ? 3 h
                            Log.i("CLTerminal", "[ESC ? 3 h] Already column mode=132");
                            break;
                        }

                        Log.i("CLTerminal", "[ESC ? 3 h] Column mode=132");
                        setSize(_rows, 132);
                        onContentViewChanged(0, 132);
                    } else {
                        mCaret.Reset();
                        if (_cols == 80) { //ESC [ ? 3 l
                            Log.i("CLTerminal", "[ESC ? 3 l] Already column mode=80");
                            break;
                        }

                        Log.i("CLTerminal", "[ESC ? 3 l] Column mode=80");
                        setSize(_rows, 80);
                        onContentViewChanged(0, 80);
                    }
                    break;
                //[ESC ? 4 h] Scrolling mode=Smooth    //[ESC ? 4 l] Scrolling mode=Jump
                case 4:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC ? 4 h] Scrolling mode=Smooth");
                    } else {
                        Log.i("CLTerminal", "[ESC ? 4 i] Scrolling mode=Jump");
                    }
                    break;
                //[ESC ? 5 h] Screen mode=Reverse    //[ESC ? 5 l] Screen mode=Normal
                case 5:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC ? 5 h] Screen mode=Reverse");
                        mModes.Enable(2048);
                    } else {
                        Log.i("CLTerminal", "[ESC ? 5 l] Screen mode=Normal");
                        mModes.Disable(2048);
                    }
                    break;
                //[ESC ? 6 h] Origin mode=Relative    //[ESC ? 6 l] Origin mode=Absolute
                case 6:
                    // Either way the caret goes home. Leaving origin mode also restores
                    // full-screen margins, while entering it keeps the current region.
                    mCaret.Reset();
                    if (enable) {
                        Log.i("CLTerminal", "[ESC ? 6 h] Origin mode=Relative");
                        mModes.Enable(1024);

                    } else { //ESC[ ?6l
                        Log.i("CLTerminal", "[ESC ? 6 l] Origin mode=Absolute");
                        //未設定範圍
                        mModes.Disable(1024);
                        mTopMargin = 0;
                        mBottomMargin = _rows - 1;
                    }
                    break;
                //[ESC ? 7 h] Wraparound=On     //[ESC ? 7 l] Wraparound=Off
                case 7:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC ? 7 h] Wraparound=On");
                        mModes.Enable(32);
                    } else {
                        Log.i("CLTerminal", "[ESC ? 7 l] Wraparound=Off");
                        mModes.Disable(32);
                    }
                    break;
                //[ESC ? 8 h] Auto repeat=On    //[ESC ? 8 l] Auto repeat=Off
                case 8:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC ? 8 h] Auto repeat=On");
                        mModes.Enable(16);
                    } else {
                        Log.i("CLTerminal", "[ESC ? 8 l] Auto repeat=Off");
                        mModes.Disable(16);
                    }
                    break;
                //[ESC ? 25 h] Text cursor=on    //[ESC ? 25 l] Text cursor=off
                case 25:
                    if (enable) {
                        Log.i("CLTerminal", "[ESC ? 25 h] Text cursor=on");
                        // Bit 512 holds cursor visibility, and the view is told to show or hide
                        // the cursor at the same time.
                        mModes.Enable(512);
                        onContentViewChanged(1, 1);
                    } else {
                        Log.i("CLTerminal", "[ESC ? 25 l] Text cursor=off");
                        mModes.Disable(512);
                        onContentViewChanged(1, 0);
                    }
                    break;
                case 18:
                    if (enable) { //ESC ? 18 h
                        Log.i("CLTerminal", "[ESC ? 18 h]");
                        // ESC [ ? 18 sets or clears bit 256, while ESC [ ? 19 below is only
                        // logged.
                        mModes.Enable(256);
                    } else {// ESC ? 18 l
                        Log.i("CLTerminal", "[ESC ? 18 l]");
                        mModes.Disable(256);
                    }
                    break;
                case 19:
                    if (enable) { //ESC ? 19 h
                        Log.i("CLTerminal", "[ESC ? 19 h]");
                    } else {//ESC ? 19 l
                        Log.i("CLTerminal", "[ESC ? 19 l]");
                    }
                    break;
                case 42:
                    if (enable) {//ESC[ ?42 h
                        Log.i("CLTerminal", "[ESC ? 42 h]");
                        // ESC [ ? 42 sets or clears bit 4096, which softTerminalReset also clears.
                        mModes.Enable(4096);
                    } else {//ESC[ ?42 l
                        Log.i("CLTerminal", "[ESC ? 42 l]");
                        mModes.Disable(4096);
                    }
                    break;
            }
        }
    }
	
    @Override
    public String getTerminalTypeName() {
        // Reports the configured host type's name, the same value getHostTypeName returns.
        return mAttr.mHostType.getName();
    }

    @Override
    public void onScreenBufferPos(int x, int y) {
        // Nothing
    }

    @Override
    protected TerminalLogHostType getTerminalLogHostType() {
        return TerminalLogHostType.VT;
    }

    @Override
    protected String getHostTypeName() {
        return mAttr.mHostType.getName();
    }

    /**
     * Connects the parser to this emulator: every parsed event goes straight to commandRouter, so
     * screen changes happen while processChar runs.
     */
    public class VtParserEvent implements VtParserImplement {
        @Override
        public void onEventUcParser(Object sender, ParserEventArgs args) {
            commandRouter(args);
        }
    }
}

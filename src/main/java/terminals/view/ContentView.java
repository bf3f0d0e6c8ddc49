package terminals.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.te.StdActivityRef;
import com.te.UI.CipherUtility;
import com.te.UI.keymap.help.KeyMappingHelper;
import com.te.log.CipherLog;

import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

import terminals.CharAttrStruct;
import terminals.TerminalBase;
import terminals.input.CViewInputConnection;
import terminals.keydata.info.EntityInfo;
import terminals.setting.ScreenAttr;
import terminals.setting.TESettingsInfo;
import terminals.telnet.session.TerminalProcess;
import terminals.telnet.telnet_ibm.ColorAttribute;

/**
 * Draws terminal cells into an off-screen bitmap for 80 or 132 columns, pans it by touch or keys,
 * and places a separate cursor view over it. adjustProperties must run before any drawing, and
 * updateViewGrid or refresh must run before onDraw.
 */
public class ContentView extends View {
    private static final int spacing = 10; // 글꼴 높이 여백 (pixel)
    private static final int scrollDistance = 120;
    private final Handler mHandler;
    private final RelativeLayout mLayout;
    private final CursorView mCursorView;

    private ScreenAttr mCurAttr;
    private TerminalProcess mTerminalProcess;

    private Pair[] mColorMap;
    private Paint mBgPaint;
    private Paint mReverseBgPaint;
    private TextPaint mFgTxtPaint;
    private TextPaint mReverseFgTxtPaint;
    private TextPaint mWhiteTxtPaint;
    private Typeface mFontTypeface;
    private Bitmap mBitmap_80;
    private Bitmap mBitmap_132;
    private Canvas mCanvas_80;
    private Canvas mCanvas_132;
    private Canvas mCurrentCanvas; // 현재 사용중인 화면 캔버스
    private Bitmap mCurrentBitmap; // 현재 사용중인 화면 비트맵

    private Rect mFontRect = null;
    private int mCursorFontHeight = 0;
    private OverScroller mOverScroller;
    private GestureDetector mGestureDetector;
    private int mScrollPosX = 0;
    private int mScrollPosY = 0;

    private boolean mCursorVisible = true; // 커서를 그릴지 결정
    private boolean mCursorEnable = true; // 커서 깜빡임 사용 여부
    private long mLastCursorChangeState = 0; // 마지막 커서 (visible<->invisible) 변환시간

    private CViewInputConnection mBaseInputConnection = null;

    // 초기 생성시 최초 실행
    public ContentView (Context context, final CursorView cursorView, Handler handler) {
        super(context);

        // The layout must exist when this view is built. Its size, not this view's, bounds
        // scrolling and cursor tracking.
        this.mLayout = StdActivityRef.getMainActivity().findViewById(R.id.mainRelLayout);
        this.mHandler = handler;
        this.mCursorView = cursorView;
        this.mOverScroller = new OverScroller(context);
        this.mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);

        setFocusable(true);
        setFocusableInTouchMode(true);
    } // end constructor

    private enum Direction {
        UP, DOWN, LEFT, RIGHT
    } // end enum Direction

    /**
     * scroll space
     */
    private void scroll (Direction direction, int nDistance) {
        int nScrollX, nScrollY;
        // 방향 전환
        switch (direction) {
            case UP:
                nScrollX = 0;
                nScrollY = -nDistance;
                break;
            case DOWN:
                nScrollX = 0;
                nScrollY = nDistance;
                break;
            case LEFT:
                nScrollX = -nDistance;
                nScrollY = 0;
                break;
            case RIGHT:
                nScrollX = nDistance;
                nScrollY = 0;
                break;
            default:
                nScrollX = 0;
                nScrollY = 0;
        } // end switch

        int destX = mScrollPosX + nScrollX, destY = mScrollPosY + nScrollY;
        // x 축 범위 지정
        if (destX < 0) {
            // Clamps the step so the scroll ends exactly at 0. From 50 with a step of -120, destX
            // is -70 and the step becomes -50.
            nScrollX -= destX - 0;
        }
        else if (destX > getMaxHorizontal()) {
            // Cuts the step by the overshoot so the scroll ends exactly at the maximum. Position
            // 900, step 120 and maximum 960 give an overshoot of 60 and a step of 60.
            destX -= this.getMaxHorizontal();
            nScrollX -= destX;
        }
        // y 축 범위 지정
        if (destY < 0) {
            nScrollY -= destY - 0;
        }
        else if (destY > getMaxVertical()) {
            destY -= getMaxVertical();
            nScrollY -= destY;
        } // end if - else

        // A duration of 0 makes the jump immediate, and computeScroll reads the final position on
        // the next frame.
        this.mOverScroller.startScroll(mScrollPosX, mScrollPosY, nScrollX, nScrollY, 0);
        ViewCompat.postInvalidateOnAnimation(ContentView.this);
    } // end scroll

    /**
     * Create the canvas.
     */
    private void createCanvas () {
        // This runs once, and later calls keep the existing bitmaps. It reads mFontRect, so it
        // must follow getCharMonoBoundsAndBaseline.
        if (this.mBitmap_80 != null && this.mBitmap_132 != null) {
            return;
        } // end if

        // Each bitmap is at least as large as the larger screen dimension on both axes, so either
        // orientation fits. Width also covers 80 or 132 cells, and height covers 25 rows.
        int[] screenInfo = CipherUtility.getScreenParameter(StdActivityRef.getMainActivity());
        if (screenInfo == null) {
            return;
        } // end if

        // 80 columns
        this.mBitmap_80 = Bitmap
                .createBitmap(Math.max(Math.max(this.mFontRect.width() * 80, screenInfo[0]), screenInfo[1]),
                        Math.max(Math.max(this.getFontRectHeight(true) * 25, screenInfo[0]), screenInfo[1]),
                        Bitmap.Config.RGB_565);

        this.mCanvas_80 = new Canvas(mBitmap_80);

        // 132 columns
        this.mBitmap_132 = Bitmap
                .createBitmap(Math.max(Math.max(this.mFontRect.width() * 132, screenInfo[0]), screenInfo[1]),
                        Math.max(Math.max(this.getFontRectHeight(true) * 25, screenInfo[0]), screenInfo[1]),
                        Bitmap.Config.RGB_565);

        this.mCanvas_132 = new Canvas(mBitmap_132);
    } // end createCanvas

    /**
     * nCurSessionIndex property
     */
    public void adjustProperties (int nCurSessionIndex, boolean bClear) {
        this.mCurAttr = TESettingsInfo.getScreenAttributes(nCurSessionIndex);
        if (this.mCurAttr == null) {
            Log.e("CLTerminal", "[ContentView] getScreenAttributes error!");
            return;
        } // end if

        // Values other than 0, 2, 3 and 4 use the default font.
        int nFontType = mCurAttr.FontType;
        switch (nFontType) {
            case 0:
                this.mFontTypeface = Typeface
                        .createFromAsset(getContext().getAssets(), "fonts/courier-new.ttf");
                break;
            case 2:
                this.mFontTypeface = Typeface
                        .createFromAsset(getContext().getAssets(), "fonts/ExcaliburMonospace.ttf");
                break;
            case 4:
                this.mFontTypeface = Typeface
                        .createFromAsset(getContext().getAssets(), "fonts/ntoem.ttf");
                break;
            case 3:
                this.mFontTypeface = Typeface
                        .createFromAsset(getContext().getAssets(), "fonts/ntansi.ttf");
                break;
            default:
                this.mFontTypeface = Typeface
                        .createFromAsset(getContext().getAssets(), "fonts/Lucida-Console.ttf");
                break;
        } // end switch

        // A color's position in this array is the index drawCharTN5250 reads through
        // getColorIndex(), so reordering changes what each index means. mFontTypeface must already
        // be set, because getPaint reads it.
        this.mColorMap = new Pair[]{
                Pair.create(getPaint(Color.GREEN, this.mCurAttr.FontHeight), getBGPaint(Color.GREEN)),
                Pair.create(getPaint(Color.WHITE, this.mCurAttr.FontHeight), getBGPaint(Color.WHITE)),
                Pair.create(getPaint(Color.RED, this.mCurAttr.FontHeight), getBGPaint(Color.RED)),
                Pair.create(getPaint(Color.CYAN, this.mCurAttr.FontHeight), getBGPaint(Color.CYAN)),
                Pair.create(getPaint(Color.YELLOW, this.mCurAttr.FontHeight), getBGPaint(Color.YELLOW)),
                Pair.create(getPaint(Color.MAGENTA, this.mCurAttr.FontHeight), getBGPaint(Color.MAGENTA)),
                Pair.create(getPaint(Color.BLUE, this.mCurAttr.FontHeight), getBGPaint(Color.BLUE)),
                Pair.create(getPaint(Color.BLACK, this.mCurAttr.FontHeight), getBGPaint(Color.BLACK))};

        this.mBgPaint = getBGPaint(this.mCurAttr.BackgroundColor);
        this.mFgTxtPaint = getPaint(this.mCurAttr.ForegroundColor, this.mCurAttr.FontHeight);

        // Reverse paints swap the screen foreground and background colors.
        this.mReverseBgPaint = getBGPaint(this.mCurAttr.ForegroundColor);
        this.mReverseFgTxtPaint = getPaint(this.mCurAttr.BackgroundColor, this.mCurAttr.FontHeight);

        /**
         * white paint
         */
        this.mWhiteTxtPaint = getPaint(Color.WHITE, this.mCurAttr.FontHeight);

        getCharMonoBoundsAndBaseline(this.mFgTxtPaint);
        createCanvas();

        // Apply attribute information to the cursor view.
        this.mCursorView.setSize(this.getFontRectHeight(false) - spacing, mFontRect.width());
        this.mCursorView.setColor(this.mCurAttr.CursorColor);
        // Starting hidden with a state time of 0 makes the next onDraw toggle the cursor on
        // immediately.
        this.mCursorVisible = false;
        this.mLastCursorChangeState = 0;
        this.mCursorView.setDisplayStyle(this.mCurAttr.CursorType);
        this.mCursorView.setVisibe(this.mCursorVisible);

        if(bClear){
            this.clearView();
        }else{
            this.refresh();
        } // end if - else
    } // end adjustProperties

    private void getCharMonoBoundsAndBaseline (TextPaint cPaint) {
        Paint.FontMetricsInt pFontMetrics = cPaint.getFontMetricsInt();

        double maxWidth = 0;
        // Measures 'M' and 'W' one at a time and takes the wider one as the fixed cell width.
        for (int i = 0; i < 2; i++) {
            maxWidth = Math.max(cPaint.measureText("MW", i, i + 1), maxWidth);
        } // end for

        // Example: top -30 and bottom 8 give 38 + 10 = 48.
        int nHeight = (pFontMetrics.bottom - pFontMetrics.top) + spacing;

        this.mFontRect = new Rect(0, 0, (int) Math.ceil(maxWidth), nHeight);

        // update the font height information
        int nVal = 0;
        int nBottom = pFontMetrics.bottom;
        try {
            nVal = (7 * (nBottom / 8));
        } catch (Exception e) {
            Log.e("CLTerminal", "[ContentView] updateFontHeightInfo() = " + e.getMessage());
        } // end try - catch
        // Layout uses this cell height, not mFontRect.height(). With bottom 8, nVal is 7 * (8 / 8)
        // = 7 and the height is 48 - 7 = 41; integer division drops any remainder.
        this.mCursorFontHeight = nHeight - nVal;
    } // end getCharMonoBoundsAndBaseline

    public void setTerminalProcess (TerminalProcess pTerminalProcess) {
        this.mTerminalProcess = pTerminalProcess;
    } // end setTerminalProcess

    public void updateViewGrid (int nColumns) {
        // Any column count other than 80 selects the 132-column canvas, and the chosen canvas is
        // cleared.
        if (nColumns == 80) {
            this.mCurrentCanvas = mCanvas_80;
            this.mCurrentBitmap = mBitmap_80;
        } else {
            this.mCurrentCanvas = mCanvas_132;
            this.mCurrentBitmap = mBitmap_132;
        } // end if

        this.clearView();
    } // end updateViewGrid

    /**
     * 커서를 보기/보지 않기 설정할 수 있음
     */
    public void enableCursor (boolean bEnable) {
        this.mCursorEnable = bEnable;
        this.mCursorVisible = bEnable;
        this.mLastCursorChangeState = 0; // reset
        if (!bEnable) {
            // onDraw leaves the cursor view alone while disabled, so it is hidden here.
            this.mCursorView.setVisibe(false);
            this.mCursorView.invalidate();
        } // end if
    } // end enableCursor

    /**
     * refresh the sessions
     */
    public void refresh () {
        if (this.mTerminalProcess != null) {
            TerminalBase terminal = this.mTerminalProcess.getTerminal();
            if (terminal != null) {
                // 현재 열 수에 맞는 캔버스를 선택하고 지운 뒤 전체를 다시 그린다
                this.updateViewGrid(terminal._cols);
                terminal.drawAll();
            } // end if
        } // end if

        // Invalidates even without a session, so the current bitmap is still redrawn.
        this.invalidate();
    } // end refresh

    /**
     * 화면 지우기
     */
    public void clearView () {
        if (this.mCurrentCanvas != null) {
            // Reads mCurAttr, so adjustProperties must have run first.
            this.mCurrentCanvas.drawColor(this.mCurAttr.BackgroundColor);
        } // end if
    } // end clearView

    private Paint getBGPaint(int nColor){
        Paint paint = new Paint();
        paint.setColor(nColor);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    } // end getBGPaint

    private TextPaint getPaint (int nColor, int nFontHeight) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG); // antialiased text rendering
        paint.setColor(nColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(this.mFontTypeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nFontHeight,
                this.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    } // end getPaint

    /**
     * fontRect 의 높이를 반환
     */
    private int getFontRectHeight (boolean bLineSpace) {
        // This is the row pitch, and true adds LineSpacing. Row drawing, cursor placement and
        // touch mapping all pass true, so they agree.
        return this.mCursorFontHeight + (bLineSpace ? this.mCurAttr.LineSpacing : 0);
    } // end getFontRectHeight

    /**
     * nX, nY 에 위치할 문자열의 rect (leftLine, ltopLine, rightLine, rbottomLine) 를 반환한다.
     * nX 는 가로 길이 (Column), nY 는 세로 길이 (Line) 을 의미한다.
     */
    private Rect getRowRect (int nX, int nY, int nDataLength, boolean bDoubleByteChar) {
        int nFontHeight = getFontRectHeight(true);
        int nFontWidth = this.mFontRect.width();
        // top = nY * h + 2 and bottom = top + h - 2, so the rect spans row nY without its top 2
        // pixels. With h 41 and nY 3 it covers 125..164.
        int ltopLine = nY * nFontHeight + 2; // +2 pixels

        int rightLine = (bDoubleByteChar ? 2 : 1) * nFontWidth;
        int leftLine = nX * nFontWidth;
        // A single char at nX 2 with width 10 covers 20..30, or 20..40 when double-byte. A run
        // covers length such widths: nX 2 with length 3 covers 20..50.
        if (nDataLength > 1) {
            rightLine = leftLine + nDataLength * rightLine;
        }
        else {
            rightLine += leftLine;
        } // end if - else

        int rbottomLine = nFontHeight + ltopLine - 2; // -2 pixels
        return new Rect(leftLine, ltopLine, rightLine, rbottomLine);
    } // end getRowRect

    /**
     * draw line, 밑줄 그리기
     */
    private void drawLine (Rect rect, Paint paint) {
        // The underline sits 3 pixels above the row bottom less LineSpacing. The stroke width is
        // set on the caller's paint and stays on it.
        int y = rect.bottom - mCurAttr.LineSpacing - 3;
        try {
            paint.setStrokeWidth(2); // 선의 두께를 결정 (pixel)
            this.mCurrentCanvas.drawLine(rect.left, y, rect.right, y, paint);
        } catch (Exception e) {
            Log.e("CLTerminal",
                    "[ContentView] drawLine(rect=" + rect + ",fgTxtPaint=" + paint + ") = " + e.getMessage());
        } // end try - catch
    } // end drawLine

    /**
     * drawCharTN5250
     */
    public void drawCharTN5250 (char[] array, int nX, int nY, ColorAttribute pAttr) {
        if(this.mCurrentCanvas == null){
            return;
        } // end if

        if (array == null) {
            Log.e("CLTerminal", "[ContentView] drawCharTN5250 error");
            return;
        } // end if

        Paint bgPaint = this.mBgPaint; // 사각형 배경
        Paint fgTxtPaint; // 글자

        // Fresh paints are built on each call. With attribute 16 set, the cell is filled with the
        // foreground color and text is drawn in the background color. With it clear, the swap
        // restores normal colors.
        if (pAttr.IsAllow(ColorAttribute.OverrideColor)) {
            bgPaint = getPaint(mCurAttr.ForegroundColor, this.mCurAttr.FontHeight);
            fgTxtPaint = getBGPaint(mCurAttr.BackgroundColor);

            if (!pAttr.IsAllow(ColorAttribute.Reverse)) {
                Paint temppaint = fgTxtPaint;
                fgTxtPaint = bgPaint;
                bgPaint = temppaint;
            } // end if
        } else {
            // The index must be -1 or a valid mColorMap index (0..7); any other negative value
            // fails on the array lookup.
            int nColorIndex = pAttr.getColorIndex();

            fgTxtPaint = (nColorIndex != -1) ? (TextPaint) mColorMap[nColorIndex].first : mReverseFgTxtPaint;

            if (pAttr.IsAllow(ColorAttribute.Reverse)) {
                // Reverse with a color index fills the cell with that color and draws the text in
                // the screen background color.
                bgPaint = (nColorIndex >= 0) ? (Paint) mColorMap[nColorIndex].second : mReverseBgPaint;
                fgTxtPaint = mReverseFgTxtPaint;
            } // end if
        } // end if - else

        Rect rect = getRowRect(nX, nY, array.length, pAttr.IsAllow(ColorAttribute.MultiByte));

        this.mCurrentCanvas.drawRect(rect, bgPaint);

        if (pAttr.IsAllow(ColorAttribute.Underscored)) {
            drawLine(rect, fgTxtPaint);
        } // end if

        // Paints are shared across calls, so bold is set or cleared every time. Otherwise one bold
        // cell would leave later text bold.
        if (pAttr.IsAllow(ColorAttribute.Bold)) {
            fgTxtPaint.setFakeBoldText(true);
        } else {
            fgTxtPaint.setFakeBoldText(false); // default
        } // end if - else

        // 글자 기준선 위치 (baseline)
        int nRow = rect.bottom - mCurAttr.LineSpacing - 10;

        // The baseline sits 10 pixels (the same as spacing) above the row bottom less LineSpacing.
        // A single NUL or space draws nothing beyond the background rect already painted, and an
        // empty array draws only the rect.
        if (array.length > 1) {
            this.mCurrentCanvas.drawText(StringHelper.toString(array), rect.left, nRow, fgTxtPaint);
        } else if (array.length != 0 && (array[0] != 0 && array[0] != ' ')) {
            this.mCurrentCanvas.drawText(StringHelper.toString(array[0]), rect.left, nRow, fgTxtPaint);
        } // end if - else - if
    } // end drawCharTN5250

    /**
     * drawCharTN3270
     */
    public void drawCharTN3270 (char[] array, int nX, int nY, ColorAttribute pAttr) {
        if(this.mCurrentCanvas == null){
            return;
        } // end if

        Paint bgPaint;
        TextPaint fgTxtPaint;

        bgPaint = this.mBgPaint; // init
        fgTxtPaint = this.mFgTxtPaint; // init

        if (pAttr.IsAllow(ColorAttribute.Reverse)) {
            bgPaint = this.mReverseBgPaint;
            fgTxtPaint = this.mReverseFgTxtPaint;
        } // end if

        // White text overrides the foreground even when attribute 16 has reversed the colors.
        if (pAttr.IsAllow(ColorAttribute.White)) {
            fgTxtPaint = this.mWhiteTxtPaint;
        } // end if

        // Here attribute 128 marks a double-byte cell, while drawCharVT uses 32 for the same
        // argument.
        Rect rect = getRowRect(nX, nY, array.length, pAttr.IsAllow(ColorAttribute.MultiByte));

        this.mCurrentCanvas.drawRect(rect, bgPaint);

        if (pAttr.IsAllow(ColorAttribute.Underscored)) {
            drawLine(rect, fgTxtPaint);
        } // end if

        if (pAttr.IsAllow(ColorAttribute.Bold)) {
            fgTxtPaint.setFakeBoldText(true);
        } else {
            fgTxtPaint.setFakeBoldText(false); // default
        } // end if - else

        // 글자 기준선 위치 (baseline)
        int nRow = rect.bottom - mCurAttr.LineSpacing - 10;

        if (array.length > 1) {
            this.mCurrentCanvas.drawText(StringHelper.toString(array), rect.left, nRow, fgTxtPaint);
        } else if (array.length != 0 && (array[0] != 0 && array[0] != ' ')) {
            this.mCurrentCanvas.drawText(StringHelper.toString(array[0]), rect.left, nRow, fgTxtPaint);
        } // end if - else - if
    } // end drawCharTN3270

    /**
     * drawCharVT
     */
    public void drawCharVT (char[] array, int nX, int nY, CharAttrStruct pAttrs) {
        if(this.mCurrentCanvas == null){
            return;
        } // end if

        Paint fgTxtPaint = this.mFgTxtPaint;
        Paint rectPaint = this.mBgPaint;
        Paint bgPaint = this.mReverseBgPaint;
        Paint reverseFgTxtPaint = this.mReverseFgTxtPaint;

        // An alternate color replaces both the text paint and the paint used to fill a reversed
        // cell, and an alternate background both the cell fill and the reversed text paint.
        if (pAttrs.UseAltColor) {
            fgTxtPaint = this.getPaint(pAttrs.AltColor, this.mCurAttr.FontHeight);
            bgPaint = fgTxtPaint;
        } // end if

        if (pAttrs.UseAltBGColor) {
            rectPaint = this.getBGPaint(pAttrs.AltBGColor);
            reverseFgTxtPaint = this.getPaint(pAttrs.AltBGColor, this.mCurAttr.FontHeight);
        } // end if

        // With attribute 16, the cell keeps bgPaint (the foreground or alternate color) and the
        // text takes the background paint. Otherwise the cell is filled with rectPaint.
        if (pAttrs.IsAllow(CharAttrStruct.Reverse)) {
            fgTxtPaint = reverseFgTxtPaint;
        } else {
            bgPaint = rectPaint;
        } // end if - else

        Rect rect = getRowRect(nX, nY, array.length, pAttrs.IsAllow(CharAttrStruct.MultiByte));

        this.mCurrentCanvas.drawRect(rect, bgPaint);

        if (pAttrs.IsAllow(CharAttrStruct.Underscored)) {
            int nRow = rect.bottom - mCurAttr.LineSpacing - 8;
            fgTxtPaint.setStrokeWidth(2);
            this.mCurrentCanvas.drawLine(rect.left, nRow, rect.right, nRow, fgTxtPaint);
            // Raises the text baseline by 4 pixels so the glyphs sit above the underline drawn 8
            // pixels up.
            rect.bottom -= 4;
        } // end if

        if (pAttrs.IsAllow(CharAttrStruct.Bold)) {
            fgTxtPaint.setFakeBoldText(true);
        } else {
            fgTxtPaint.setFakeBoldText(false); // default
        } // end if - else

        // 글자 기준선 위치 (baseline)
        int nRow = rect.bottom - mCurAttr.LineSpacing - 10;

        if (array.length > 1) {
            this.mCurrentCanvas.drawText(StringHelper.toString(array), rect.left, nRow, fgTxtPaint);
        } else if (array.length != 0 && (array[0] != 0 && array[0] != ' ')) {
            this.mCurrentCanvas.drawText(StringHelper.toString(array[0]), rect.left, nRow, fgTxtPaint);
        } // end if - else - if
    } // end drawCharVT

    /**
     * spaceLen 만큼 space 를 nX, nY 에 rect 로 설정함
     */
    public void drawSpace (int nX, int nY, int nSpaceLen) {
        if(mCurrentCanvas == null){
            return;
        } // end if

        int nFontHeight = getFontRectHeight(true);
        int nFontWidth = this.mFontRect.width();
        // Unlike getRowRect, this rect fills the whole row pitch with no 2-pixel inset: nY 3 with
        // h 41 gives 123..164.
        int topLine = nY * nFontHeight;
        int leftLine = nX * nFontWidth;
        Rect rt = new Rect(leftLine, topLine, leftLine + nFontWidth * nSpaceLen, topLine + nFontHeight);
        try {
            this.mCurrentCanvas.drawRect(rt, this.mBgPaint);
        } catch (Exception e) {
            CipherLog.log("CLTerminal", "drawSpace(nX=" + nX + ",nY=" + nY + ") = " + e.getMessage());
        } // end try - catch
    } // end drawSpace

    private int getXPosByRate (float fWidthRatio, int nPosX) {
        int nScreenWidth = this.mLayout.getWidth();
        int nTotalWidth = this.mCurrentBitmap.getWidth();

        // Places the point at fWidthRatio of the screen width from the left edge, then clamps.
        // Ratio 0.75, screen 1000 and x 2000 give 1250, so the point shows at 750.
        int nRetX = nPosX - (int) (nScreenWidth * fWidthRatio);
        nRetX = Math.max(nRetX, 0);
        nRetX = Math.min(nRetX, nTotalWidth - nScreenWidth);

        return nRetX;
    } // end getXPosByRate

    private int getYPosByRate (float fHeightRatio, int nPosY) {
        int nScreenHeight = this.mLayout.getHeight();
        View fab = StdActivityRef.getMainActivity().findViewById(R.id.fab);
        int delta = fab.getHeight() / 2;
        View softKeyEditor = StdActivityRef.getMainActivity().findViewById(R.id.software_keyboard_view);

        // The visible height is enlarged by half the fab height, plus the full fab height when the
        // soft keyboard is hidden. Layout 800 and fab 100 with the keyboard hidden give 950.
        if (!softKeyEditor.isShown()) {
            nScreenHeight += fab.getHeight();
        } // end if

        nScreenHeight += delta;

        int nTotalHeight = this.mCurrentBitmap.getHeight();
        int nRatioHeight = (int) (nScreenHeight * fHeightRatio);

        int nRetY = nPosY - nRatioHeight;
        // The upper bound keeps the visible height inside the bitmap, as for the width; the lower
        // bound is applied last so a bitmap shorter than that height still gives 0.
        nRetY = Math.min(nRetY, nTotalHeight - nScreenHeight);
        nRetY = Math.max(nRetY, 0);

        return nRetY;
    } // end getYPosByRate

    /**
     * draw mCanvas
     */
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);

        // canvas.drawBitmap(bitmap, left, top, paint)
        // left, top 기준의 위치에 bitmap image 를 paint 를 적용시켜 배치함
        canvas.drawBitmap(this.mCurrentBitmap, 0, 0, this.mBgPaint); // err if this.mCurrentBitmap null

        if (this.mTerminalProcess == null) {
            CipherLog.log("CLTerminal", "onDraw(), No mTerminalProcess!!");
            return;
        }

        if (mCursorEnable) {
            long nCurrTime = System.currentTimeMillis();
            // The cursor toggles at most once per second, and only when onDraw runs. A state time
            // of 0 makes the next draw toggle it at once.
            if (nCurrTime - this.mLastCursorChangeState > 1000) { // 1000ms 마다 (캐럿 깜빡임의 간격)
                mCursorVisible = !mCursorVisible; // toggle
                this.mLastCursorChangeState = nCurrTime;
            } // end if

            if (mCursorVisible) {
                Point cursor = this.mTerminalProcess.getCursorGridPos();
                int x = cursor.x * this.mFontRect.width();
                int y = cursor.y * this.getFontRectHeight(true);
                // The cursor view is placed in layout coordinates, so the scroll offset is
                // subtracted from the grid position times the cell size.
                this.mCursorView.setX(x - this.mScrollPosX);
                this.mCursorView.setY(y - this.mScrollPosY + 4); // +4 pixels
                this.mCursorView.setVisibe(true);
            } else {
                this.mCursorView.setVisibe(false);
            } // end if - else
            this.mCursorView.invalidate();
        } // end if
    } // end onDraw

    /**
     * KEYCODE_UNKNOWN : CharSequence 여러문자 동시에
     * @param keyCode 전송 key code
     * @param nKeyCount 반복 횟수
     * @param cKeyEvent key event
     */
    @Override
    public boolean onKeyMultiple (int keyCode, int nKeyCount, KeyEvent cKeyEvent) {
        Log.i("CLTerminal", "onKeyMultiple(keyCode=" + keyCode + ",count=" + nKeyCount + ",event=" + cKeyEvent + ")");

        if (cKeyEvent.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                String input = cKeyEvent.getCharacters();
                // The characters come from getCharacters(). A lone newline becomes an Enter key
                // press, and anything else goes to the session as committed text. The event is
                // always consumed.
                if (input.equals("\n")) {
                    onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    return true;
                } else if (this.mTerminalProcess != null) {
                    /**
                     * process keyboard input
                     * 동시에 여러개의 알파벳을 처리
                     */
                    this.mTerminalProcess.processCommitText(input, 1);
                }
            } // end if
        } // end if

        return true;
    } // end onKeyMultiple

    /**
     * process keyboard click
     */
    @Override
    public boolean onKeyDown (final int keyCode, final KeyEvent event) {
        // 다음 key 들은 처리하지 않고 소비함
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT
                || keyCode == 101 || keyCode == 545
                || keyCode == 303 || keyCode == 304) {
            return true;
        } // end if

        switch (keyCode) {
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
                return true;
        } // end switch

        // The selection in the input connection is reset before the key is mapped and sent.
        if (this.mBaseInputConnection != null) {
            this.mBaseInputConnection.resetSelectedText(keyCode);
        } // end if

        EntityInfo e = KeyMappingHelper.EntityConversion(event);
        // Ctrl with an arrow key pans the view by scrollDistance pixels instead of reaching the
        // session.
        if (e.CtrlPress) { // 방향키가 아니면 다음 if 절로 넘어감
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    scroll(Direction.LEFT, ContentView.scrollDistance);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    scroll(Direction.RIGHT, ContentView.scrollDistance);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    scroll(Direction.UP, ContentView.scrollDistance);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    scroll(Direction.DOWN, ContentView.scrollDistance);
                    return true;
            } // end switch
        } // end if

        // Cursor tracking runs after every key the session sees, whether it was handled or not.
        if (this.mTerminalProcess != null && this.mTerminalProcess.isConnected()) {
            boolean bRet = this.mTerminalProcess.handleKeyDown(e, event);
            this.processCursorTrack();
            if (bRet) { // 하위로 내려가지 않음
                return true;
            }
        } // end if

        // up, down, tab, space 는 상위로 넘기지 않음
        switch (keyCode) {
            // These keys are reported as handled even when the session ignored them, so they never
            // reach super.onKeyDown.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_SPACE:
                return true;
        } // end switch
        if (keyCode == KeyEvent.KEYCODE_ESCAPE && e.CtrlPress) {
            return true;
        } // end if

        return super.onKeyDown(keyCode, event);
    } // end onKeyDown

    /**
     * process cursor track option
     */
    public void processCursorTrack () {
        TerminalProcess terminalProcess = this.mTerminalProcess;
        if(terminalProcess == null){
            return;
        } // end if

        ScreenAttr screenAttr = this.mCurAttr;
        if (screenAttr.CursorTracking) {
            Point cursor = terminalProcess.getCursorGridPos();
            int x = cursor.x * this.mFontRect.width();
            int y = cursor.y * this.getFontRectHeight(true);

            int destX = 0, destY = 0;
            // Track types not listed leave both targets at 0, which scrolls to the origin.
            switch (screenAttr.CursorTrackType) {
                // 화면의 0.75 비율 위치에 커서가 오도록 이동
                case Visible:
                    destX = getXPosByRate(0.75f, x);
                    destY = getYPosByRate(0.75f, y);
                    break;
                // 화면 중앙에 커서가 오도록 이동
                case Center:
                    destX = getXPosByRate(0.5f, x);
                    destY = getYPosByRate(0.5f, y);
                    break;
                // 설정된 열/행 위치로 이동 (비트맵 크기 이내)
                case LockedLocation:
                    // LockedLocation scrolls to a fixed cell, capped at the bitmap size. Its row
                    // uses the height without LineSpacing, unlike the row pitch elsewhere.
                    int nBufferedWidthMax = this.mCurrentBitmap.getWidth();
                    int nBufferedHeightMax = this.mCurrentBitmap.getHeight();

                    destX = Math.min(screenAttr.CursorLockCol * this.mFontRect.width(), nBufferedWidthMax);
                    destY = Math
                            .min(screenAttr.CursorLockRow * this.getFontRectHeight(false), nBufferedHeightMax);
                    break;
            } // end switch

            // Uses the scroller's default duration, so tracking animates. An enabled cursor is
            // shown at once so the move does not land during the off half of a blink.
            this.mOverScroller.startScroll(this.mScrollPosX, this.mScrollPosY, destX - this.mScrollPosX,
                    destY - this.mScrollPosY);
            this.mCursorVisible = this.mCursorEnable;
            this.mCursorView.setVisibe(this.mCursorEnable);
            ViewCompat.postInvalidateOnAnimation(ContentView.this);
        } // end if
    } // end processCursorTrack

    @Override
    public boolean performClick () {
        return super.performClick();
    } // end performClick

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        return this.mGestureDetector.onTouchEvent(event);
    } // end onTouchEvent

    private final GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown (MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();

                // we need to add the scroll position to the touch event coordinates
                x += mScrollPosX;
                y += mScrollPosY;

                // 최초 터치 point 처리 & 갱신
                ContentView.this.onScreenMouseDown((int) x, (int) y);
                // stop scroller
                mOverScroller.forceFinished(true);
            } // end if

            // Returning true claims the gesture, so scroll, fling and double tap events follow.
            return true;
        } // end onDown

        @Override
        public boolean onDoubleTap (MotionEvent event) {
            if (mHandler != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(1011);
                return true;
            } // end if

            return false;
        } // end onDoubleTap

        @Override
        public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mCurAttr.ScreenPanning) {
                return true; // 스크롤링 비허용 상태
            }

            mOverScroller.forceFinished(true);

            // Velocities are negated because the content moves opposite to the finger. The fling
            // stays inside 0..max on both axes.
            mOverScroller.fling(mScrollPosX, mScrollPosY, (int) -velocityX, (int) -velocityY, 0,
                    ContentView.this.getMaxHorizontal(), 0, ContentView.this.getMaxVertical());

            ViewCompat.postInvalidateOnAnimation(ContentView.this);
            return true;
        } // end onFling

        @Override
        public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mCurAttr.ScreenPanning) {
                return true;
            }

            mOverScroller.forceFinished(true);

            // distanceX and distanceY are the previous finger position minus the current one, so
            // adding them moves the content along with the finger.
            int nScrollX = (int) distanceX;
            int nScrollY = (int) distanceY;
            int destX = mScrollPosX + nScrollX;
            int destY = mScrollPosY + nScrollY;
            // x 축 범위 지정
            if (destX < 0) {
                // This is the same clamping as scroll(): the offset never leaves
                // 0..getMaxHorizontal() or 0..getMaxVertical().
                nScrollX -= destX - 0;
            }
            else if (destX > ContentView.this.getMaxHorizontal()) {
                destX -= ContentView.this.getMaxHorizontal();
                nScrollX -= destX;
            }
            // y 축 범위 지정
            if (destY < 0) {
                nScrollY -= destY - 0;
            }
            else if (destY > ContentView.this.getMaxVertical()) {
                destY -= ContentView.this.getMaxVertical();
                nScrollY -= destY;
            }

            mOverScroller.startScroll(mScrollPosX, mScrollPosY, nScrollX, nScrollY, 0);

            ViewCompat.postInvalidateOnAnimation(ContentView.this);

            return true;
        } // end onScroll
    }; // end SimpleOnGestureListener

    /**
     * This callback method for computeScrollOffset
     */
    @Override
    public void computeScroll () {
        super.computeScroll();

        // While the scroller runs, its position is copied into the view scroll. Once it has
        // finished, springBack animates only if the offset lies outside 0..max.
        if (mOverScroller.computeScrollOffset()) {
            mScrollPosX = mOverScroller.getCurrX();
            mScrollPosY = mOverScroller.getCurrY();

            // The bitmap is always drawn at 0,0 in content coordinates, so scrollTo decides which
            // part of it shows.
            scrollTo(mScrollPosX, mScrollPosY);
        } else {
            // 범위 초과 -> 범위 안으로 되돌리는 애니메이션
            mOverScroller.springBack(mScrollPosX, mScrollPosY, 0, ContentView.this.getMaxHorizontal(), 0,
                    ContentView.this.getMaxVertical());
        } // end if - else
    } // end computeScroll

    private int getMaxHorizontal () {
        // abs keeps the range non-negative even when the layout is larger than the bitmap. Both
        // limits are measured against mLayout, not this view's own size.
        return Math.abs(this.mCurrentBitmap.getWidth() - this.mLayout.getWidth());
    } // end getMaxHorizontal

    private int getMaxVertical () {
        return Math.abs(this.mCurrentBitmap.getHeight() - this.mLayout.getHeight());
    } // end getMaxVertical

    /**
     * mouse down
     */
    public void onScreenMouseDown (int XPos, int YPos) {
        Point p = calculateCaretPos(XPos, YPos);
        if (p == null) {
            Log.e("CLTerminal", "No bufferPos!! on onScreenMouseDown(nX=" + XPos + ",nY=" + YPos + ")");
            return;
        } // end if

        if (this.mTerminalProcess != null) {
            this.mTerminalProcess.handleScreenTouch(p.x, p.y);
        }
    } // end onScreenMouseDown

    public Point calculateCaretPos (int nPosX, int nPosY) {
        // Integer division maps a pixel to the cell containing it: x 95 with width 10 is column 9.
        // This never returns null.
        int x = nPosX / this.mFontRect.width();
        int y = nPosY / this.getFontRectHeight(true);

        return new Point(x, y);
    } // end calculateCaretPos

    /**
     * Android OnCreateInputConnection/onCheckIsTextEditor methods are used to provide the keyboard IME (the keyboard)
     * with some information about our view and to prepare the IME to interact with our view.
     */
    @Override
    public InputConnection onCreateInputConnection (EditorInfo outAttrs) {
        // Kept so onKeyDown can reset its selected text; each call replaces the previous one.
        this.mBaseInputConnection = new CViewInputConnection(this, false);
        return this.mBaseInputConnection;
    } // end onCreateInputConnection
} // end class ContentView

/*
 * Runs a modal, full-screen purchase prompt for numbered charge points and keeps each point's paid
 * amount and use count in a record store. initCharge must run first: it loads the configuration,
 * builds chargePoints and reads each point's stored usage. A subclass constructor then picks one
 * point and prepares the prompt text. runChargeLoop shows the canvas and polls until finished is
 * set by a key, a pointer tap or a completed purchase, then restores the previous screen. All
 * state is static, so one prompt is live at a time and the values carry over from one prompt to
 * the next.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class ChargeCanvas extends Canvas{
    /**
     * Status prompts start with <H>, which ScrollText reads as a tag for centred lines.
     */
    private static String failedPrompt="<H>收费失败，是否重试？";
    private static String successPrompt="<H>发送成功！";
    protected static String connectingPrompt="<H>正在连接，请稍后…";
    protected static MIDlet midlet;
	/**
	 * Raw key codes compared directly in keyPressed; initCharge sets them from its first and third
	 * key arguments.
	 */
	private static int confirmKey;
	private static int cancelKey;
    
	private static Vector chargePoints;
	private static RecordStore recordStore;

	protected static String pendingCode;
    protected static ChargePoint currentPoint;
    /**
     * When true, the polling loop in runChargeLoop ends; paid is the value that loop returns.
     */
    private static boolean finished;
    private static boolean paid;
    private static int screenWidth;
    private static int screenHeight;
    private static int contentRight;
    private static int contentBottom;
    private static int contentLeft;
    private static int contentTop;
    private static int lineGap;
    private static ScrollText textView;
    /**
     * Prompt phase: 0 shows the charge prompt, 1 follows a failed attempt, 2 is while connecting
     * and 3 follows success. Key, pointer and paint code all branch on it.
     */
    private static int state;
    private static Font font;
    /**
     * Set by beginCharge from input handling and consumed by the next pass of runChargeLoop, so
     * the charge attempt runs outside the input callback.
     */
    private static boolean actionPending;
    /**
     * Amount added to usage.paid on each successful attempt. The constructor sets it to the full
     * price, so one success normally completes a point.
     */
    protected static int stepAmount;

    /**
     * Read from application properties in initCharge; in this class they only feed debugMode,
     * which adds red debug text to paint.
     */
    protected static boolean skipCharge;
    private static boolean skipVerify;
    private static boolean debugMode;
    private static String debugInfo = "";

    /**
     * Four touch rectangles stored as {x, y, width, height}: confirm at bottom-left, back at
     * bottom-right, scroll-up at top-centre and scroll-down at bottom-centre. They are built once,
     * from the screen size and font, at the first construction, and hitTest prefers them over its
     * own bounds.
     */
    private static int[][] buttonRects;
    
    private static ChargeListener listener;
    protected static String companyId;
    protected static String gameId;
    protected static String channelCode;
    
    //附加在成功提示之后的文字，显示一次后清空
	protected static String extraMessage = null;
    
    
    /**
     * Selects the charge point with the given index, counts this opening in its stored useCount
     * and builds the prompt view. It needs initCharge to have run first, because it reads
     * chargePoints and font.
     */
    protected ChargeCanvas(int chargeIndex) {
        
    	this.setFullScreenMode(true);
        // Sizes given to initCharge take priority; the canvas's own size is used only when none
        // was set.
        if (screenWidth == 0) {
            screenWidth = getWidth();
        }
        if (screenHeight == 0) {
            screenHeight = getHeight();
        }
        if (buttonRects == null) {
            buttonRects = new int[4][];
            buttonRects[0] = new int[4];
            // Each button is twice its label's width and twice the font height, and sits flush
            // with the bottom edge.
            buttonRects[0][1] = screenHeight - (font.getHeight() << 1);
            buttonRects[0][2] = font.stringWidth("确定") << 1;
            buttonRects[0][3] = font.getHeight() << 1;
            buttonRects[1] = new int[4];
            buttonRects[1][0] = screenWidth - (font.stringWidth("返回") << 1);
            buttonRects[1][1] = screenHeight - (font.getHeight() << 1);
            buttonRects[1][2] = font.stringWidth("返回") << 1;
            buttonRects[1][3] = font.getHeight() << 1;
            buttonRects[2] = new int[4];
            buttonRects[2][0] = (screenWidth / 2) - 20;
            buttonRects[2][1] = 0;
            buttonRects[2][2] = 40;
            buttonRects[2][3] = 30;
            buttonRects[3] = new int[4];
            buttonRects[3][0] = (screenWidth / 2) - 20;
            buttonRects[3][1] = screenHeight - 30;
            buttonRects[3][2] = 40;
            buttonRects[3][3] = 30;
        }
        currentPoint = null;
        int i = 0;
        // The loop body is empty: the condition both advances i and assigns currentPoint, until
        // the point's index matches chargeIndex or the list runs out.
        while (i < chargePoints.size() && (currentPoint = (ChargePoint) chargePoints.elementAt(i++)).index != chargeIndex) {
        }
        if (currentPoint == null) {
            finished = true;
        } else {
            paid = false;
            finished = false;
            state = 0;
            // Makes sure the store is open and holds the shared record before this point's usage
            // is read.
            openRecords();
            currentPoint.usage = loadRecord(currentPoint.key);
            UsageRecord usageRecord = currentPoint.usage;
            // saveRecord below writes the increment back at once, so every construction is
            // counted, even when the point turns out to be already paid.
            usageRecord.useCount++;
            // Content box for the text. For example, on a 240x320 screen this gives left 24, top
            // 40, right 192 and bottom 240; the last two are passed to ScrollText as its width and
            // height.
            contentLeft = screenWidth / 10;
            contentTop = screenHeight / 8;
            contentRight = screenWidth - (screenWidth / 5);
            contentBottom = screenHeight - (screenHeight / 4);
            lineGap = 2;

            font = Font.getFont(0,0,Font.SIZE_SMALL);

            saveRecord(currentPoint.key, currentPoint.usage);
            
            font = Font.getFont(0,0,Font.SIZE_SMALL);
            // A non-repeatable point that is already fully paid needs no prompt: paid and finished
            // are both set, so runChargeLoop returns true at once. A repeatable point starts again
            // from zero.
            if (currentPoint.usage.paid >= currentPoint.price) {
                if (currentPoint.repeatable) {
                    currentPoint.usage.paid = 0;
                } else {
                    paid = true;
                    finished = true;
                    return;
                }
            }
            stepAmount = currentPoint.price;
            textView = new ScrollText(localize(currentPoint.prompt), contentLeft, contentTop, contentRight, contentBottom, lineGap, font);
        }
    }
    
    /**
     * Hook for subclasses to transform the charge prompt; the base returns it unchanged. The fixed
     * status prompts do not pass through it.
     */
    protected String localize(String message) {
        return message;
    }

    // 初始化收费平台
    protected static void initCharge(MIDlet midlet, int width, int height, int keyCode1, int keyCode2, int keyCode3) {
        // Table 0 of the configuration holds the company, game and channel identifiers, and a
        // missing one becomes an empty string. Each later table i becomes a charge point with
        // index i-1 and record key i.
        confirmKey = keyCode1;
        cancelKey = keyCode3;
        ChargeCanvas.midlet = midlet;
        Hashtable[] records = ChargeConfig.load();
        if (records == null) {
            System.out.println("Charge Platform : 读取收费点错误！");
        } else {
            chargePoints = new Vector();
            font = Font.getFont(0,0,Font.SIZE_SMALL);
            
            String id = (String) records[0].get("公司ID");
            if (id == null) {
                id = "";
            }
            companyId = id;
            
            id = (String) records[0].get("游戏ID");
            if (id == null) {
                id = "";
            }
            gameId = id;
            
            id = (String) records[0].get("渠道伪码");
            if (id == null) {
                id = "";
            }
            channelCode = id;
            
            records[0].get("渠道代码");
            records[0].get("登陆ID");
            records[0].get("公司SIGN");
            records[0].get("费用类型");
            records[0].get("SMS");
            records[0].get("URL");
            records[0].get("URL");
            
            for (int i = 1; i < records.length; i++) {
                int index = i - 1;
                id = String.valueOf(i);
                String chargeType = (String) records[i].get("收费点类型");
                if (chargeType == null) {
                    chargeType = "01";
                }
                String priceStr = (String) records[i].get("收费点价格");
                // A missing price counts as 0, so the point is already treated as paid. A price
                // that is not a number throws NumberFormatException out of initCharge.
                int price = priceStr == null ? 0 : Integer.parseInt(priceStr);
                String prompt = (String) records[i].get("收费点提示文字");
                if (prompt == null) {
                    prompt = "是否激活游戏?";
                }
                String repeatStr = (String) records[i].get("可重复收费点");
                // Only the exact string true makes a point repeatable.
                boolean repeatable = repeatStr == null ? false : ((String) records[i].get("可重复收费点")).equals("true");
                String cost = (String) records[i].get("消费代码");
                if (cost == null) {
                    cost = "";
                }
                ChargePoint point = new ChargePoint(index, id, chargeType, prompt, price, repeatable, cost);
                // loadRecord adds a zeroed entry for any key not yet stored, so after this loop
                // each configured point has an entry in the record.
                openRecords();
                point.usage = loadRecord(id);
                chargePoints.addElement(point);
            }
            // A zero argument keeps the current value, which the constructor then fills from the
            // canvas size.
            if (width != 0) {
                screenWidth = width;
            }
            if (height != 0) {
                screenHeight = height;
            }
            String debugFlag = null;
            // DEBUG_SKIP_VERIFY is only read when DEBUG_SKIP_CHARGE is absent.
            if ((debugFlag = ChargeCanvas.midlet.getAppProperty("DEBUG_SKIP_CHARGE")) != null) {
                skipCharge = debugFlag.equals("true");
            } else if ((debugFlag = ChargeCanvas.midlet.getAppProperty("DEBUG_SKIP_VERIFY")) != null) {
                skipVerify = debugFlag.equals("true");
            }
            debugMode = skipCharge | skipVerify;
        }
    }

    public static void setListener(ChargeListener new_listener) {
        // The listener is told of each completed charge through onChargeSuccess, with the point's
        // index.
        listener = new_listener;
    }

    // 执行收费
    protected static boolean runChargeLoop(int chargeIndex,ChargeCanvas charge) {
        
    	// Returns at once when the constructor has already finished, for example for a paid
    	// non-repeatable point. Otherwise it blocks the calling thread: it swaps this canvas in
    	// and polls every 10 ms until finished is set.
    	if(finished)
    		return paid;
    	
    	// An index past the configured points is treated as already paid.
    	if (chargeIndex >= chargePoints.size()) {
            return true;
        }
        
        Display display = Display.getDisplay(midlet);
        
        // The screen that was showing before is restored when the loop ends.
        Displayable bak = display.getCurrent();
        display.setCurrent(charge);
        
        while (!finished) {
            if (actionPending) {
                // canProceed is the subclass hook for the actual charge; the base always reports
                // success.
                if (charge.canProceed()) {
                    // Example: with price 4 and stepAmount 4, paid goes from 0 to 4, meets the
                    // price and moves to state 3. A stepAmount below the price would show the
                    // prompt again in state 0 until the total is reached.
                    currentPoint.usage.paid += stepAmount;
                    // Saved before the success check, so the new paid amount is stored even if the
                    // prompt is never confirmed.
                    saveRecord(currentPoint.key, currentPoint.usage);
                    if (currentPoint.usage.paid >= currentPoint.price) {
                        paid = true;
                        
                        // extraMessage is shown once after the success text and then cleared.
                        if(extraMessage != null)
                        {
                            textView.setText(successPrompt + extraMessage);
                            extraMessage = null;
                        }else{
                            textView.setText(successPrompt);
                        }
                        
                        
                        state = 3;
                        if (listener != null) {
                            listener.onChargeSuccess(currentPoint.index);
                            // For a repeatable point, saveProgress clears paid in storage so the
                            // next opening charges again. It runs here only when a listener is
                            // set; confirming from state 3 calls it again.
                            saveProgress();
                        }
                    } else {
                        textView.setText(charge.localize(currentPoint.prompt));
                        state = 0;
                    }
                } else {
                    textView.setText(failedPrompt);
                    state = 1;
                }
                // Cleared after handling, so each beginCharge leads to a single attempt.
                actionPending = false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // repaint followed by serviceRepaints paints synchronously on each pass, so text
            // changes made above appear before the next poll.
            charge.repaint();
            charge.serviceRepaints();
        }
        
        display.setCurrent(bak);
        return paid;
    }

    public static boolean isChargeDone(int chargeIndex) {
    	
        // Reports whether a non-repeatable point has its full price paid. Repeatable points never
        // match and give false, an index past the list gives true, and the result is false before
        // initCharge has built the list.
        ChargePoint point = null;
        if (chargePoints == null) {
            return false;
        } else if (chargeIndex >= chargePoints.size()) {
            return true;
        } else {
            for (int j = 0; j < chargePoints.size(); j++) {
                point = (ChargePoint) chargePoints.elementAt(j);
                if (!point.repeatable && point.index == chargeIndex) {
                    if (point.usage.paid >= point.price) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    }
    
    public static int getUseCount(int chargeIndex){
        // Returns 0 before initCharge has built the list, or when no entry passes the test below.
        ChargePoint point = null;
        if (chargePoints == null) {
            return 0;
        } 
        for (int j = 0; j < chargePoints.size(); j++) {
            point = (ChargePoint) chargePoints.elementAt(j);
            if (!point.repeatable && point.index == 0) 
            {
                return point.usage.useCount;
            }
        }
        return 0;
    }

    protected void paint(Graphics g) {
        
    	int w = this.getWidth();
        int h = this.getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        g.setColor(0xffffff);
        g.setFont(font);
        // The XOR is true when the recorded size and the current size disagree on portrait versus
        // landscape. In that case only a four-line notice asking the user to rotate the phone is
        // drawn, and the key and pointer handlers ignore input.
        if (screenWidth < screenHeight ^ this.getWidth() < this.getHeight()) {
            g.drawString("应用程序不支持", w >> 1, (h >> 1) - ((font.getHeight() + 2) << 1),
                    Graphics.HCENTER | Graphics.TOP);
            g.drawString("该画面方向的显示，", w >> 1, (h >> 1) - (font.getHeight() + 2),
                    Graphics.HCENTER | Graphics.TOP);
            g.drawString("请调整您的手机", w >> 1, h >> 1, Graphics.HCENTER | Graphics.TOP);
            g.drawString("至正确方向。 ", w >> 1, (h >> 1) + font.getHeight() + 2,
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (textView != null) {
                g.setColor(0xffffff);
                g.setFont(font);
                textView.draw(g, null);
                // An up arrow, a 7-line triangle with its tip at y 6, shows when lines have been
                // scrolled off the top.
                if (!textView.isAtTop()) {
                    g.setColor(0xffffff);
                    for (int i = 0; i < 7; i++) {
                        g.drawLine((screenWidth / 2) - i, 6 + i, (screenWidth / 2) + i, 6 + i);
                    }
                }
                // In state 0 the confirm label shows only once the whole prompt is visible, so the
                // user has to scroll to the end. In states 1 and 3 it always shows, and while
                // connecting it never does.
                if ((textView.isAllVisible() && state == 0) || (state != 2 && state != 0)) {
                    g.setColor(0xffffff);
                    g.setFont(font);
                    g.drawString("确定", 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
                }
                // A down arrow with its tip 6 pixels above the bottom edge marks hidden lines
                // below.
                if (!textView.isAllVisible()) {
                    g.setColor(0xffffff);
                    for (int i = 0; i < 7; i++) {
                        g.drawLine((screenWidth / 2) - i, (screenHeight - 6) - i, (screenWidth / 2) + i, (screenHeight - 6) - i);
                    }
                }
                // Back is hidden while connecting and after success, matching cancelCharge, which
                // ignores state 3.
                if (state != 3 && state != 2) {
                    g.setColor(0xffffff);
                    g.setFont(font);
                    g.drawString("返回", screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
                }
            }
            if (debugMode) {
                g.setColor(0xff0000);
                g.drawString("DEBUG9.3.1 " + debugInfo, 5, 5, 0);
                g.drawString("ID " + gameId, 5, 25, 0);
            }
        }
    }

    private static void openRecords() {
        // Opens the store, creating it if needed; an empty store gets record 1 holding an entry
        // count of zero. All usage data lives in that single record: an int count, then count
        // entries of a UTF key, an int paid and an int useCount.
        try {
            recordStore = RecordStore.openRecordStore("RECORD_CHARGE", true);
            if (recordStore.getNumRecords() > 0) {
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.flush();
            byte[] data = baos.toByteArray();
            recordStore.addRecord(data, 0, data.length);
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static UsageRecord loadRecord(String key) {
        // Scans record 1 for the key and returns its paid and useCount. A missing key is appended
        // with zeros by rewriting the whole record, and a zero record is returned. Any exception
        // also gives a zero record.
        byte[] data = null;
        try {
            data = recordStore.getRecord(1);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            int count = dis.readInt();
            for (int i = 0; i < count; i++) {
                String keyStr = dis.readUTF();
                if (keyStr.equals(key)) {
                    int paid = dis.readInt();
                    int useCount = dis.readInt();
                    dis.close();
                    return new UsageRecord(paid, useCount);
                }
                // Skips the two ints of a non-matching entry to reach the next key.
                dis.readInt();
                dis.readInt();
            }
            // Rewinds to the start of the byte array so the existing entries can be copied into
            // the new record.
            dis.reset();
            int newCount = count + 1;
            ByteArrayOutputStream newBaos = new ByteArrayOutputStream();
            DataOutputStream newDos = new DataOutputStream(newBaos);
            dis.readInt();
            newDos.writeInt(newCount);
            for (int i = 0; i < newCount - 1; i++) {
                String keyStr = dis.readUTF();
                int paid = dis.readInt();
                int useCount = dis.readInt();
                newDos.writeUTF(keyStr);
                newDos.writeInt(paid);
                newDos.writeInt(useCount);
            }
            dis.close();
            newDos.writeUTF(key);
            newDos.writeInt(0);
            newDos.writeInt(0);
            newDos.flush();
            data = newBaos.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);
            newBaos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UsageRecord(0, 0);
    }

    private static void saveRecord(String key, UsageRecord usageRecord) {
        // Rewrites record 1, replacing paid and useCount for the matching key and copying every
        // other entry unchanged. A key that is not stored is not added, so loadRecord must have
        // created it first.
        byte[] data = null;
        try {
            data = recordStore.getRecord(1);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int count = dis.readInt();
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                String keyStr = dis.readUTF();
                if (keyStr.equals(key)) {
                    dis.readInt();
                    dis.readInt();
                    dos.writeUTF(key);
                    dos.writeInt(usageRecord.paid);
                    dos.writeInt(usageRecord.useCount);
                } else {
                    dos.writeUTF(keyStr);
                    dos.writeInt(dis.readInt());
                    dos.writeInt(dis.readInt());
                }
            }
            dis.close();
            dos.flush();
            data = baos.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void beginCharge() {
        // Enters state 2, which blocks key and pointer input, and leaves the attempt to the next
        // runChargeLoop pass.
        actionPending = true;
        state = 2;
        textView.setText(connectingPrompt);
    }

    private static void cancelCharge() {
        // After success, back is ignored; only confirm ends the prompt, and it goes through
        // saveProgress.
        if (state != 3) {
            finished = true;
        }
    }

    protected boolean canProceed() {
        // Override point for the charge itself; the base returns true, so every attempt counts as
        // paid.
        return true;
    }

    protected void keyPressed(int keyCode) {
        if (screenWidth < screenHeight ^ this.getWidth() < this.getHeight()) {
            return;
        }
        // Input is ignored while connecting, so only one attempt runs at a time.
        if (state == 2) {
            return;
        }
        if (keyCode == confirmKey) {
            // Confirm starts a charge from the prompt once it is scrolled to the end, retries
            // after a failure, or closes after success.
            if (state == 0 && textView.isAllVisible()) {
                beginCharge();
            } else if (state == 1) {
                beginCharge();
            } else if (state == 3) {
                saveProgress();
                finished = true;
            }
        } else if (keyCode == cancelKey) {
            cancelCharge();
        } else if ((getGameAction(keyCode) == Canvas.UP) || keyCode == Canvas.KEY_NUM2
                || (screenWidth == 320 && keyCode == 116/* t */)) {
            // Up scrolls on the UP game action, on key 2, or on t when the screen is 320 wide; the
            // down branch mirrors this.
            textView.scroll(false, true);
        } else if (getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8
                || (screenWidth == 320 && keyCode == 98/* b */)) {
            textView.scroll(true, false);
        }
    }

    protected void keyRepeated(int keyCode) {
        if (screenWidth < screenHeight ^ this.getWidth() < this.getHeight()) {
            return;
        }
        // Only scrolling repeats; confirm and back act on the first press alone.
        if ((getGameAction(keyCode) == Canvas.UP) || keyCode == Canvas.KEY_NUM2
                || (screenWidth == 320 && keyCode == 116/* t */)) {
            textView.scroll(false, true);
        } else if (getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8
                || (screenWidth == 320 && keyCode == 98/* b */)) {
            textView.scroll(true, false);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (screenWidth < screenHeight ^ this.getWidth() < this.getHeight()) {
            return;
        }
        if (state == 2) {
            return;
        }
        // Touch areas come from buttonRects once they are built. The bounds passed here are the
        // fallback and describe the same rectangles.
        if (hitTest(0, x, y, 0, screenHeight - (font.getHeight() << 1), font.stringWidth("确定") << 1,
                screenHeight)) {
            if (state == 0 && textView.isAllVisible()) {
                beginCharge();
            } else if (state == 1) {
                beginCharge();
            } else if (state == 3) {
                saveProgress();
                finished = true;
            }
        } else if (hitTest(1, x, y, screenWidth - (font.stringWidth("返回") << 1), screenHeight
                - (font.getHeight() << 1), screenWidth, screenHeight)) {
            cancelCharge();
        } else if (hitTest(2, x, y, (screenWidth / 2) - 20, 0, (screenWidth / 2) + 20, 30)) {
            textView.scroll(false, true);
        } else if (hitTest(3, x, y, (screenWidth / 2) - 20, screenHeight - 30, (screenWidth / 2) + 20,
                screenHeight)) {
            textView.scroll(true, false);
        }
    }

    private static void saveProgress() {
        // Stores the current point's usage; a repeatable point has paid reset to 0 first, so its
        // next opening prompts again.
        if (currentPoint.repeatable) {
            currentPoint.usage.paid = 0;
        }
        saveRecord(currentPoint.key, currentPoint.usage);
    }

    private static boolean hitTest(int index, int x, int y, int x1, int y1, int x2, int y2) {
        // Strict comparisons leave out the rectangle's edges. For example, with screenWidth 240
        // the scroll-up area covers x 101 to 139 and y 1 to 29.
        if (buttonRects != null && buttonRects[index] != null) {
            if (x > buttonRects[index][0] && x < buttonRects[index][0] + buttonRects[index][2]
                    && y > buttonRects[index][1] && y < buttonRects[index][1] + buttonRects[index][3]) {
                return true;
            }
            return false;
        } else if (x > x1 && x < x2 && y > y1 && y < y2) {
            return true;
        } else {
            return false;
        }
    }
}

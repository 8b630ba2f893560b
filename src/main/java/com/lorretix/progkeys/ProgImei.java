/*
 * Runs an input method that turns taps on a MyKeyboardView into text. onCreateInputView builds
 * five keyboards and the view, then onKey routes each key code: some codes switch the shown
 * keyboard, many commit fixed programming words or code templates through the current
 * InputConnection, a few open mail, web or store screens, and the rest commit the code as a
 * character. Two flags carry state between keys: caps toggles upper case, and shift marks a
 * one-shot shift that the next ordinary character undoes.
 */
package com.lorretix.progkeys;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

public class ProgImei extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	private MyKeyboardView kv;
	private Keyboard keyboard;
	private Keyboard typeKeyboard;
	private Keyboard wordsKeyboard;
	private Keyboard instrKeyboard;
	private Keyboard infoKeyboard;
	private static final String SP = " ";
	
	/**
	 * Custom key codes matched against the first code of keys in the layouts and shared with
	 * MyKeyboardView's drawing.
	 */
	public static final int KEY_PTR_ARROW = -1427;
	public static final int KEY_TYPES = -1303;
	public static final int KEY_WORDS = -1304;
	public static final int KEY_INSTR = -1305;
	public static final int KEY_INFO = -1306;
	public static final int KEY_CAPS = -1301;
	
	/**
	 * caps is the current upper-case state; shift is true only between a shift press and the next
	 * ordinary character.
	 */
	private boolean caps = false;
	private boolean shift = false;
	CharSequence buffer = "";

	@Override
	public View onCreateInputView() {
		// All five keyboards are created once per input view, so switching reuses each object and
		// its shifted state.
		kv = (MyKeyboardView) getLayoutInflater().inflate(R.layout.keyboard,
				null);
		
		keyboard = new Keyboard(this, R.xml.qwery);
		typeKeyboard = new Keyboard(this, R.xml.types);
		wordsKeyboard = new Keyboard(this, R.xml.words);
		instrKeyboard = new Keyboard(this, R.xml.instr);
		infoKeyboard = new Keyboard(this, R.xml.info);
		
		kv.setKeyboard(keyboard);
		kv.setOnKeyboardActionListener(this);
		return kv;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		Log.d("code=", "" + primaryCode);

		switch (primaryCode) {
		case KEY_TYPES:
			// Secondary keyboards pass false so their labels are drawn whole instead of split into
			// extra symbols.
			kv.setKeyboard(typeKeyboard,false);
			break;
		case KEY_WORDS:
			kv.setKeyboard(wordsKeyboard,false);
			break;
		case KEY_INSTR:
			kv.setKeyboard(instrKeyboard,false);
			break;
		case KEY_INFO:
			kv.setKeyboard(infoKeyboard,false);
			// Shift state is applied after the switch so the info keyboard shows the current caps
			// state.
			kv.setShifted(caps);
			break;
		case Keyboard.KEYCODE_DELETE:
			// With caps on, delete removes one character after the cursor instead of one before
			// it.
			if (caps) {
				ic.deleteSurroundingText(0, 1);
			} else
				ic.deleteSurroundingText(1, 0);
			break;
		case Keyboard.KEYCODE_SHIFT:
			// No break: shift marks a one-shot shift, then falls through to the same caps toggle
			// as the caps key.
			shift = true;
		case KEY_CAPS:
			caps = !caps;
			// Both the keyboard and the view record the state, and invalidateAllKeys redraws
			// labels in the new case.
			keyboard.setShifted(caps);
			kv.setShifted(caps);
			kv.invalidateAllKeys();
			break;
		case Keyboard.KEYCODE_DONE:
			// Enter is sent as a down and up key event pair rather than as committed text.
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_ENTER));
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_ENTER));
			break;

		// Each code commits a fixed word with a trailing space; cursor position 1 leaves the
		// cursor after the inserted text.
		case -1410: 		ic.commitText("int ", 1);  break;
		case -1411: 		ic.commitText("float ", 1);  break;
		case -1412: 		ic.commitText("double ", 1);  break;
		case -1413: 		ic.commitText("long ", 1);  break;
		case -1414: 		ic.commitText("String ", 1);  break;
		case -1415: 		ic.commitText("string ", 1);  break;
		case -1416: 		ic.commitText("bool ", 1);  break;
		case -1417: 		ic.commitText("boolean ", 1);  break;
		case -1418: 		ic.commitText("char ", 1);  break;
		case -1419: 		ic.commitText("array ", 1);  break;
		case -1420: 		ic.commitText("Array ", 1);  break;
		case -1421: 		ic.commitText("[ ] ", 1);  break;
		case -1422: 		ic.commitText("{ } ", 1);  break;
		case -1423: 		ic.commitText("( ) ", 1);  break;
		case -1424: 		ic.commitText("void ", 1);  break;
		case -1425: 		ic.commitText("< > ", 1);  break;
		case -1426: 		ic.commitText("< /> ", 1);  break;
		case KEY_PTR_ARROW: ic.commitText("-> ", 1);  break;
		case -1428: 		ic.commitText("<< ", 1);  break;
		case -1429: 		ic.commitText(">> ", 1);  break;
		case -1430: 		ic.commitText("()", 1); 
													// Moves the cursor back one place, using the length
													// of the text before the cursor, so it lands between
													// the just-committed parentheses.
													ic.setSelection(ic.getTextBeforeCursor(9999999, 0).length()-1, ic.getTextBeforeCursor(9999999, 0).length()-1);  
													break;
		case -1431: 		ic.commitText(":= ", 1);  break;
		case -1432: 		ic.commitText(":: ", 1);  break;
		case -1433: 		ic.commitText("/*\n\n*/ ", 1);  break;
		
		case -1510: 		ic.commitText("include ", 1);  break;
		case -1511: 		ic.commitText("import ", 1);  break;
		case -1512: 		ic.commitText("Class ", 1);  break;
		case -1513: 		ic.commitText("class ", 1);  break;
		case -1514: 		ic.commitText("struct ", 1);  break;
		case -1515: 		ic.commitText("structure ", 1);  break;
		case -1516: 		ic.commitText("protected ", 1);  break;
		case -1517: 		ic.commitText("const ", 1);  break;
		case -1518: 		ic.commitText("public ", 1);  break;
		case -1519: 		ic.commitText("static ", 1);  break;
		case -1520: 		ic.commitText("final ", 1);  break;
		case -1521: 		ic.commitText("function ", 1);  break;
		case -1522: 		ic.commitText("procedure ", 1);  break;
		case -1523: 		ic.commitText("var ", 1);  break;
		case -1524: 		ic.commitText("private ", 1);  break;
		case -1525: 		ic.commitText("extends ", 1);  break;
		case -1526: 		ic.commitText("implements ", 1);  break;
		case -1527: 		ic.commitText("Interface ", 1);  break;
		case -1528: 		ic.commitText("Override ", 1);  break;
		case -1529: 		ic.commitText("using ", 1);  break;
		case -1530: 		ic.commitText("null ", 1);  break;
		case -1531: 		ic.commitText("return ", 1);  break;
		case -1532: 		ic.commitText("result ", 1);  break;
		case -1533: 		ic.commitText("NULL ", 1);  break;	
			
		// Unlike the groups above, these words are committed without a trailing space; templates
		// add newlines for a body.
		case -1710: 		ic.commitText("if", 1);  break;
		case -1711: 		ic.commitText("else", 1);  break;
		case -1712: 		ic.commitText("elif", 1);  break;
		case -1713: 		ic.commitText("do", 1);  break;
		case -1714: 		ic.commitText("begin", 1);  break;
		case -1715: 		ic.commitText("end", 1);  break;
		case -1716: 		ic.commitText("while", 1);  break;
		case -1717: 		ic.commitText("continue", 1);  break;
		case -1718: 		ic.commitText("switch", 1);  break;
		case -1719: 		ic.commitText("case", 1);  break;
		case -1720: 		ic.commitText("break", 1);  break;
		case -1721: 		ic.commitText("if( ){\n\n\n}\n", 1);  break;
		case -1722: 		ic.commitText("if( ){\n\n\n}\nelse{\n\n}\n", 1);  break;
		case -1723: 		ic.commitText("for( ; ; ){\n\n\n}\n", 1);  break;
		case -1724: 		ic.commitText("for", 1);  break;
		case -1725: 		ic.commitText("for(int i=0;i< ;i++){\n\n\n}\n", 1);  break;
		case -1726: 		ic.commitText("while( ){\n\n\n}\n", 1);  break;
		case -1727: 		ic.commitText("do{\n\n\n}while( )\n", 1);  break;
		case -1728: 		ic.commitText("switch( ){\n\n\n}\n", 1);  break;			
		
		case -1729: 		ic.commitText("try", 1);  break;
		case -1730: 		ic.commitText("catch", 1);  break;
		case -1731: 		ic.commitText("finally", 1);  break;
		case -1732: 		ic.commitText("default", 1);  break;
		case -1733: 		ic.commitText("GOTO", 1);  break;
		
		case -1434:
			// Returns to the main keyboard with split labels.
			kv.setKeyboard(keyboard,true);
			break;			
		case -1822:
			// Replaces the selection with the character whose code it spells, parsed by
			// Integer.decode as decimal, 0x or # hex, or leading-zero octal; "0x41" gives 65 and
			// commits "A". The char cast keeps only the low 16 bits. Unparsable text shows a short
			// toast; an empty or missing selection does nothing.
			CharSequence ch = ic.getSelectedText(0);
			if (ch != null && ch.length() > 0) {
				int c;
				try {
					String s = ch.toString().trim();
					c = Integer.decode(s);
					Log.d("parsing", "code=" + s + " string=" + s);
					ic.commitText( String.valueOf((char) c), 1);
				} catch (NumberFormatException e) {
					Toast.makeText(this, R.string.face_btn, Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;
		case -1810:
			// Opens a chooser for mail apps prefilled with a recipient and subject; NEW_TASK is
			// needed because a service has no activity task of its own.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "ProgKey");
			i.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(i, "Send mail...").setFlags(
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case -1811:
			// Opens a web page in a viewer app, again as a new task.
			Intent intent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("http://blog.example/"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case -1821:
			Intent storeIntent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("http://play.google.com/store/search?q=ExampleDevApps"));
			storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(storeIntent);
			break;
		default:
			Log.d("default", "key");
			// Any other code is taken as a character; with caps on, letters are upper-cased and
			// other characters pass through unchanged.
			char code = (char) primaryCode;
			if (Character.isLetter(code) && caps) {
				code = Character.toUpperCase(code);
			}

			ic.commitText(String.valueOf(code), 1);
			// A one-shot shift ends after one character: caps flips back and labels are redrawn.
			// keyboard.setShifted then mirrors the final caps state.
			if (shift) {
				shift = false;
				caps = !caps;
				kv.invalidateAllKeys();
			}
			keyboard.setShifted(caps);
			break;
		}
	}

	/**
	 * The remaining listener callbacks are required by the interface and do nothing.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	@SuppressWarnings("unused")
	private void playClick(int keyCode) {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
		case Keyboard.KEYCODE_DELETE:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
			break;
		case Keyboard.KEYCODE_DONE:
		case '\n':
			am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
			break;
		case ' ':
			am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
			break;
		default:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
			break;
		}
	}

}

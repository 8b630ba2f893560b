/*
 * Renders a custom keyboard by drawing every key itself: a shared background drawable, then a
 * label styled by the key's first code. init builds the paints once and measures a sample glyph
 * for vertical placement. Mode-switching keys get an outlined blue label, shift and caps keys turn
 * outlined green while shifted, and other keys show their label or icon. The isMainKeyboard flag,
 * set through setKeyboard(Keyboard, boolean), decides whether a label is split into a main letter
 * and small extra symbols.
 */
package com.lorretix.progkeys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

public class MyKeyboardView extends KeyboardView {
	
	private static final int KEY_BACK_RESID = R.drawable.key_normal;
	private static final int alterTextSize = 20;
	private static final int mainTextSize = 32;
	private Paint paintAlter;
	private Paint paintMain;
	private Paint paintMainSpec;
	private Paint paintCapsOn;	
	private int mainTextHeight;
	private int alterTextHeight;
	/**
	 * When true, labels are split on spaces into a main letter and extra symbols; when false the
	 * whole label is drawn as one centred string.
	 */
	public boolean isMainKeyboard = true;
	Rect tmp = new Rect();
	@SuppressWarnings("unused")
	private int KEY_CODE_DOWN = -1;

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// для дополнительных символов на клавишах
		paintAlter = new Paint();
		paintAlter.setTextSize(alterTextSize);
		paintAlter.setColor(Color.LTGRAY);
		paintAlter.setTextAlign(Paint.Align.RIGHT);
		paintAlter.getTextBounds("h", 0, 1, tmp); // подсчитываем высоту
		alterTextHeight = tmp.height();
		// основные кнопки - белые буквы
		paintMain = new Paint();
		paintMain.setTextSize(mainTextSize);
		paintMain.setColor(Color.WHITE);
		paintMain.setTextAlign(Paint.Align.CENTER);
		paintMain.getTextBounds("h", 0, 1, tmp);
		mainTextHeight = tmp.height();
		// специальные клавиши - голубые буквы
		paintMainSpec = new Paint(paintMain);
		paintMainSpec.setColor(Color.rgb(100,100,200)); 
		paintMainSpec.setStyle(Paint.Style.STROKE);
		// режим капслок или нижнего регистра
		paintCapsOn = new Paint(paintMain);
		paintCapsOn.setColor(Color.rgb(100,200,100)); 
		paintCapsOn.setStyle(Paint.Style.STROKE);
		
	}

	// рисует текст

	private void drawText(Canvas canvas, String text, Keyboard.Key key, Paint paint) {
		// CENTER alignment puts the text's midpoint at the key's horizontal middle, and the
		// baseline drops half the measured text height below the vertical middle; key y 0, height
		// 100 and text 24 px tall give baseline 50 + 12 = 62.
		paint.getTextBounds(text, 0, text.length(), tmp);
		canvas.drawText(text, 
						key.x + key.width / 2,
						key.y + key.height / 2f + tmp.height() / 2f,
						paint);
		
		
	}

	// переорпеделяем основную процедуру

	@Override
	public void onDraw(Canvas canvas) {
		Log.d("onDraw", "onDraw called");
		// The base onDraw is never called, so all key visuals come from this loop.
		List<Keyboard.Key> keys = getKeyboard().getKeys();
		for (final Keyboard.Key key : keys) {
			Drawable dr = getResources().getDrawable(KEY_BACK_RESID);
			dr.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
			dr.draw(canvas);

			switch (key.codes[0]) {
			case -1434: // возврат к основной клавиатуре
			case ProgImei.KEY_INFO: // info.xml
			case ProgImei.KEY_TYPES: // types.xml
			case ProgImei.KEY_WORDS: // words.xml
			case ProgImei.KEY_INSTR: // instr.xml
				drawText(canvas, key.label.toString(), key, paintMainSpec);
				break;

			case Keyboard.KEYCODE_SHIFT: // left shift
			case ProgImei.KEY_CAPS: // верхний регистр
				if (isShifted()) {
					drawText(canvas, key.label.toString(), key, paintCapsOn);
				} else {
					drawText(canvas, key.label.toString(), key, paintMain);

				}
				break;

			default:
					if (key.label!=null) {
						String[] array ;
						if (isMainKeyboard) {
							// Example: label "a 1 !" gives main "a" and extra symbols "1" and "!";
							// only the main letter is upper-cased when shifted.
							array = key.label.toString().split(" ");
							if (isShifted()) {
										array[0] = array[0].toUpperCase() ;
							}
						}
						else {
							array = new String[1];
							array[0] = key.label.toString();
						}
						//рисуем основную букву на кнопке
						drawText(canvas, array[0], key, paintMain);
						
						//рисуем прекомбинированные символы
						for (int i = 1; i < array.length; i++) {
							// Extra symbols are right-aligned from 1/1.7 of the key width, each
							// one alterTextSize further right, with the baseline half the main
							// text height above the key's middle; for width 100 the first symbol
							// ends about 78.8 px from key.x.
							canvas.drawText(array[i], 
									key.x + key.width / 1.7f + i * alterTextSize,
									key.y + key.height / 2.0f
											- mainTextHeight / 2.0f
											+ alterTextHeight * 0, paintAlter);			
						}						

					}
					else {
						// Unlabelled keys show "del" while shifted, otherwise their icon fitted to
						// the middle 40% of the key in each direction.
						if (isShifted()) {
							drawText(canvas,"del", key,paintMain);						
						}										
						else { key.icon.setBounds((int)(key.x + key.width * 0.3f),(int)(key.y + key.height * 0.3f),
								(int)(key.x + key.width * 0.7f), (int)(key.y + key.height * 0.7f));
								key.icon.draw(canvas);
							} 
					}
			}


		}

	}
	public void setKeyboard(Keyboard keyboard, boolean isMainKeyboard) {
		// The flag is set before the base call so drawing after the switch uses the new label
		// mode; the one-argument setKeyboard leaves it unchanged.
		this.isMainKeyboard = isMainKeyboard;
	    super.setKeyboard(keyboard);
	
	}

}

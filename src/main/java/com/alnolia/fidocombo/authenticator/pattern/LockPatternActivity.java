package com.alnolia.fidocombo.authenticator.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.fidocombo.authenticator.pattern.listener.PatternListener;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Draws and checks an unlock pattern on a 3x3 grid. ACTION_CREATE_PATTERN asks for a new pattern
 * twice and returns it in EXTRA_PATTERN; ACTION_COMPARE_PATTERN returns RESULT_OK once the drawn
 * pattern equals the EXTRA_PATTERN it was given. A pattern travels as the 40 hex characters of
 * the SHA-1 of its cell indexes.
 */
public class LockPatternActivity extends Activity implements PatternListener {

	public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".pattern";

	/** Fewest cells a pattern has to join. */
	private static final int MIN_CELLS = 4;

	private TextView m_message;
	private char[] m_firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		m_message = new TextView(this);
		m_message.setGravity(Gravity.CENTER);
		m_message.setPadding(0, 40, 0, 40);
		layout.addView(m_message);
		layout.addView(new PatternView(this, this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);
		m_message.setText(ACTION_CREATE_PATTERN.equals(getIntent().getAction()) ? "새 패턴을 그려 주세요" : "패턴을 그려 주세요");
	}

	/** Called by the grid with the hashed pattern, or null when fewer than MIN_CELLS were joined. */
	@Override
	public void onPattern(char[] pt) {
		if (pt == null) {
			m_message.setText("점을 " + MIN_CELLS + "개 이상 이어 주세요");
			return;
		}
		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
			if (m_firstPattern == null) {
				m_firstPattern = pt;
				m_message.setText("같은 패턴을 한 번 더 그려 주세요");
			} else if (Arrays.equals(m_firstPattern, pt)) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pt));
				finish();
			} else {
				m_firstPattern = null;
				m_message.setText("패턴이 다릅니다. 새 패턴을 그려 주세요");
			}
		} else if (Arrays.equals(getIntent().getCharArrayExtra(EXTRA_PATTERN), pt)) {
			setResult(RESULT_OK);
			finish();
		} else {
			m_message.setText("패턴이 일치하지 않습니다");
		}
	}

	/** SHA-1 of the cell indexes (0-8, row by row) as 40 uppercase hex characters. */
	static char[] hash(ArrayList<Integer> cells) {
		try {
			byte[] raw = new byte[cells.size()];
			for (int i = 0; i < raw.length; i++)
				raw[i] = cells.get(i).byteValue();
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(raw);
			char[] ret = new char[40];
			String hex = "0123456789ABCDEF";
			for (int i = 0; i < digest.length; i++) {
				ret[2 * i] = hex.charAt((digest[i] >> 4) & 0x0F);
				ret[2 * i + 1] = hex.charAt(digest[i] & 0x0F);
			}
			return ret;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The 3x3 grid: a drag joins the cells it passes; lifting the finger ends the pattern. */
	static class PatternView extends View {
		private final PatternListener m_listener;
		private final ArrayList<Integer> m_cells = new ArrayList<Integer>();
		private final Paint m_dot = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint m_selected = new Paint(Paint.ANTI_ALIAS_FLAG);

		PatternView(Context context, PatternListener listener) {
			super(context);
			m_listener = listener;
			m_dot.setColor(Color.GRAY);
			m_selected.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			m_selected.setStrokeWidth(12);
		}

		private float cx(int cell) {
			return getWidth() * (cell % 3 * 2 + 1) / 6f;
		}

		private float cy(int cell) {
			return getHeight() * (cell / 3 * 2 + 1) / 6f;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float r = Math.min(getWidth(), getHeight()) / 20f;
			for (int i = 0; i < 9; i++)
				canvas.drawCircle(cx(i), cy(i), r, m_cells.contains(i) ? m_selected : m_dot);
			for (int i = 1; i < m_cells.size(); i++)
				canvas.drawLine(cx(m_cells.get(i - 1)), cy(m_cells.get(i - 1)), cx(m_cells.get(i)), cy(m_cells.get(i)), m_selected);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				m_cells.clear();
			int col = (int) (event.getX() * 3 / Math.max(getWidth(), 1));
			int row = (int) (event.getY() * 3 / Math.max(getHeight(), 1));
			if (col >= 0 && col < 3 && row >= 0 && row < 3 && !m_cells.contains(row * 3 + col))
				m_cells.add(row * 3 + col);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				m_listener.onPattern(m_cells.size() < MIN_CELLS ? null : hash(m_cells));
				m_cells.clear();
			}
			invalidate();
			return true;
		}
	}
}

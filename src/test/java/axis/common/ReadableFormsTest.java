/*
 * Logs in, then opens each form under src/main/assets/form as a popup. It finds the objects that
 * the form's JSON lists with text, puts sample text into those that have none, and renders each
 * visible one to a bitmap. It records form.object for each one with too few pixels standing apart
 * from the background, and the test fails with the whole list.
 */
package axis.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import axis.core.view.axView;
import axis.form.define.AxisForm;

import com.elvafen.main.CommRgstKey;
import com.elvafen.main.RunningApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every shipped form opened in the running app: each text of its labels and buttons, and
 * each value a script sets in its edits, outputs and grids, draws in a colour that stands apart from the object's
 * background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ReadableFormsTest {
	/**
	 * Created in start and closed in stop, around each test.
	 */
	private RunningApp app;

	@Before
	public void start() throws Exception {
		app = new RunningApp();
		app.server.webCertificate(); // MEDIA's links come at once: a reply that comes after its popup closed goes to the next that sent its key
		RunningApp.login("demo01", "1234");
		// The forms are opened only after LOGIN_SUCCESS has popped as "1".
		assertEquals("1", RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
	}

	@After
	public void stop() {
		app.close();
	}

	/** How many of the view's pixels differ clearly from its most common colour (its background). */
	private static int ink(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		java.util.HashMap<Integer, Integer> counts = new java.util.HashMap<>();
		// back and most follow the colour with the highest count so far; on a tie, the colour that
		// reached that count first stays the background.
		int back = 0, most = 0;
		for (int p : pixels) {
			int c = counts.merge(p, 1, Integer::sum);
			if (c > most) {
				most = c;
				back = p;
			}
		}
		int far = 0;
		for (int p : pixels) {
			// Sum of the absolute differences over the A, R, G and B channels, from 0 to 1020. For
			// example, opaque black on opaque white differs by 255 in each of R, G and B, which
			// gives 765.
			int d = Math.abs(((p >> 16) & 0xFF) - ((back >> 16) & 0xFF)) + Math.abs(((p >> 8) & 0xFF) - ((back >> 8) & 0xFF))
					+ Math.abs((p & 0xFF) - (back & 0xFF)) + Math.abs(((p >>> 24) & 0xFF) - ((back >>> 24) & 0xFF));
			// Pixels within 150 of the background, such as faint shading, are not counted.
			if (d > 150) {
				far++;
			}
		}
		return far;
	}

	@Test
	public void everyShippedFormsTextIsReadable() throws Exception {
		List<String> unreadable = new ArrayList<>();
		for (File file : new File("src/main/assets/form").listFiles()) {
			JSONObject map = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			// Each form opens as a popup under its file name; the returned key finds its axView
			// and closes it at the end of the loop.
			int key = RunningApp.main().createPopup(file.getName(), null);
			axView view = axView.getView(key);
			JSONArray items = map.optJSONArray("item");
			List<View> texts = new ArrayList<>();
			List<String> names = new ArrayList<>();
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String type = item.optString("type");
				// If the view is null, no object qualifies and the form adds nothing.
				Object object = view == null ? null : view.getObject(item.optString("name"));
				boolean hasText = item.optString("data").length() > 0 && type.matches("axLabel|axButton");
				// An object is checked only if it is an AxisForm without a background image and is
				// either a label or button with data, or an edit, output or grid.
				if (object instanceof AxisForm && (hasText || type.matches("axEdit|axOutput|axGridEx"))
						&& item.optString("backImage").isEmpty()) {
					if (type.equals("axGridEx")) {
						// Grids get one row of two tab-separated cells, and edits or outputs
						// without data get text by script, so each has something to draw.
						view.runScript(item.optString("name") + ":insertRow(1, '12345\\t12345')");
					} else if (item.optString("data").isEmpty()) {
						view.runScript(item.optString("name") + ".text = '12345'");
					}
					texts.add(((AxisForm) object).getView());
					names.add(file.getName() + "." + item.optString("name"));
				}
			}
			// Drawing needs a size, so this waits until each collected view is laid out or not
			// visible; hidden views are skipped below.
			RunningApp.until(() -> texts.stream().allMatch(v -> v.getWidth() > 0 || v.getVisibility() != View.VISIBLE));
			for (int i = 0; i < texts.size(); i++) {
				// Fewer than 20 ink pixels counts as unreadable; text in the same colour as its
				// background leaves close to 0.
				if (texts.get(i).getVisibility() == View.VISIBLE && ink(texts.get(i)) < 20) {
					unreadable.add(names.get(i));
				}
			}
			RunningApp.main().closePopup(key);
		}
		// Comparing against an empty list makes a failure print every unreadable form.object at
		// once.
		assertEquals(new ArrayList<String>(), unreadable);
	}
}

/*
 * Robolectric tests that check the generated R classes against the packaged resources. They verify
 * that every R field maps back to a resource of the same type and name, that strings are
 * non-empty, and that colours, drawables and the raw beep load. They also check that each layout
 * inflates with its expected views, that the preference XML builds a screen, and that the manifest
 * theme and icon point at the expected resources. All tests share one Resources object from the
 * Robolectric application. Several tests compare counts against the reflective ids helper, so
 * adding or removing a resource fails them until the expected numbers or tables are updated.
 */
package com.drarebex.myzings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * An empty PreferenceActivity subclass, so Robolectric can build a real activity to host
	 * addPreferencesFromResource.
	 */
	public static class Settings extends PreferenceActivity {
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	/**
	 * Reads every public field of one R inner class reflectively; getInt(null) works because the
	 * fields are static. The order follows getFields and is unspecified, so callers only count or
	 * iterate the result.
	 */
	private static int[] ids(Class<?> type) throws Exception {
		Field[] fields = type.getFields();
		int[] ids = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			ids[i] = fields[i].getInt(null);
		}
		return ids;
	}

	@Test
	public void everyIdNamesItsOwnResource() throws Exception {
		int count = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
				// Entry names may contain dots, which become underscores in R field names, so an
				// entry named Theme.Titanium must match the field Theme_Titanium.
				assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
				count++;
			}
		}
		// Total number of fields across all R inner classes; adding or removing any resource
		// changes it.
		assertEquals(379, count);
	}

	@Test
	public void everyStringHasText() throws Exception {
		for (int id : ids(R.string.class)) {
			assertTrue(res.getResourceEntryName(id), !res.getString(id).isEmpty());
		}
		// welcome_username is a format string: with the argument "Ann" it must produce exactly
		// "Welcome, Ann".
		assertEquals("Welcome, Ann", res.getString(R.string.welcome_username, "Ann"));
	}

	@Test
	public void countryCodesAreTwoLetters() {
		String[] codes = res.getStringArray(R.array.country_codes);
		assertTrue(codes.length > 0);
		for (String code : codes) {
			// Each code must be exactly two uppercase ASCII letters, so "us" or "USA" fails.
			assertTrue(code, code.matches("[A-Z]{2}"));
		}
	}

	@Test
	public void everyColourResolves() throws Exception {
		int[] colours = ids(R.color.class);
		assertEquals(22, colours.length);
		for (int id : colours) {
			// getColor throws for an id that does not resolve, so the call alone is the check.
			res.getColor(id, null);
		}
		// Transparent must be the ARGB value zero, with alpha included.
		assertEquals(0, res.getColor(R.color.transparent, null));
	}

	@Test
	public void layoutsHoldTheirViews() throws Exception {
		// Each row holds a layout id followed by the ids of views that must exist in its inflated
		// tree. search_book_contents_header has no view ids, so it only has to inflate.
		int[][] layouts = {
			{R.layout.bookmark_picker_list_item, R.id.bookmark_title, R.id.bookmark_url},
			{R.layout.capture, R.id.preview_view, R.id.viewfinder_view, R.id.result_view, R.id.barcode_image_view,
				R.id.format_text_view_label, R.id.format_text_view, R.id.type_text_view_label, R.id.type_text_view,
				R.id.time_text_view_label, R.id.time_text_view, R.id.meta_text_view_label, R.id.meta_text_view,
				R.id.contents_text_view, R.id.contents_supplement_text_view, R.id.result_button_view,
				R.id.shopper_button, R.id.status_view},
			{R.layout.encode, R.id.encode_view, R.id.image_view},
			{R.layout.help, R.id.help_contents, R.id.back_button, R.id.done_button},
			{R.layout.history_list_item, R.id.history_title, R.id.history_detail},
			{R.layout.search_book_contents, R.id.query_text_view, R.id.query_button, R.id.result_list_view},
			{R.layout.search_book_contents_header},
			{R.layout.search_book_contents_list_item, R.id.page_number_view, R.id.snippet_view},
			{R.layout.share, R.id.share_app_button, R.id.share_bookmark_button, R.id.share_contact_button,
				R.id.share_clipboard_button, R.id.share_text_view},
			{R.layout.titanium_tabgroup, android.R.id.tabs, android.R.id.tabcontent},
		};
		// Inflating under the app theme lets theme attributes used inside the layouts resolve.
		LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_Titanium));
		for (int[] layout : layouts) {
			View root = inflater.inflate(layout[0], null);
			for (int i = 1; i < layout.length; i++) {
				assertNotNull(res.getResourceEntryName(layout[i]), root.findViewById(layout[i]));
			}
		}
		// Every layout must have exactly one row, so a new layout fails this test until it is
		// added to the table.
		assertEquals(ids(R.layout.class).length, layouts.length);
	}

	@Test
	public void messageIdsAreIds() {
		int[] messages = {R.id.auto_focus, R.id.decode, R.id.decode_failed, R.id.decode_succeeded,
			R.id.launch_product_query, R.id.quit, R.id.restart_preview, R.id.return_scan_result,
			R.id.search_book_contents_failed, R.id.search_book_contents_succeeded};
		for (int id : messages) {
			// These ids serve as message codes rather than view ids, but they must still be
			// declared with the id type.
			assertEquals("id", res.getResourceTypeName(id));
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsScreenInflates() {
		Settings settings = Robolectric.buildActivity(Settings.class).create().get();
		// This deprecated PreferenceActivity API is why the method suppresses deprecation
		// warnings.
		settings.addPreferencesFromResource(R.xml.preferences);
		PreferenceGroup screen = settings.getPreferenceScreen();
		assertEquals(res.getString(R.string.preferences_name), screen.getTitle());
		assertEquals(res.getString(R.string.preferences_scanning_title), screen.getPreference(0).getTitle());
		assertEquals(res.getString(R.string.preferences_decode_QR_title),
				screen.findPreference("preferences_decode_QR").getTitle());
		ListPreference country = (ListPreference) screen.findPreference("preferences_search_country");
		assertEquals(res.getString(R.string.preferences_search_country), country.getTitle());
		// The country list's entry values must equal country_codes element for element, in the
		// same order.
		assertEquals(Arrays.asList(res.getStringArray(R.array.country_codes)), Arrays.asList(country.getEntryValues()));
	}

	@Test
	public void everyDrawableLoads() throws Exception {
		for (int id : ids(R.drawable.class)) {
			assertNotNull(res.getResourceEntryName(id), res.getDrawable(id, null));
		}
	}

	@Test
	public void beepOpensAsFile() throws Exception {
		// Try-with-resources closes the descriptor even when the length assertion fails.
		try (AssetFileDescriptor beep = res.openRawResourceFd(R.raw.beep)) {
			assertTrue(beep.getLength() > 0);
		}
	}

	@Test
	public void appUsesTheTitaniumTheme() {
		assertEquals(R.style.Theme_Titanium, app.getApplicationInfo().theme);
		assertEquals(R.drawable.appicon, app.getApplicationInfo().icon);
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// A plain Activity takes the application theme, so windowBackground resolves through
		// Theme_Titanium.
		TypedArray values = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
		assertEquals(R.drawable.background, values.getResourceId(0, 0));
		// The TypedArray must not be read after it has been recycled.
		values.recycle();
	}
}

/*
 * Drives the album screen and its image viewer under Robolectric against the stub server, with the
 * venue tests' geocoder shadow installed. openAlbum reaches an album the way a user does: it takes
 * the first venue that getVenues("1") returns, opens the venue screen, then taps the album strip.
 * tapThumbnail hands a grid link to the WebView client. Robolectric only records started intents,
 * so each next screen is built from the intent the previous one started. The tests check the album
 * details, the generated HTML grid, the viewer handoff and the share, website and locate actions.
 */
package com.selnenia.beiruting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnenia.beiruting.data.DataProvider;
import com.selnenia.beiruting.data.Image;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VenuesTest.AddressGeocoder.class)
public class AlbumsTest {

	@Before
	public void setUp() {
		// Every screen here loads its data and images from the stub server.
		StubServer.start();
	}

	/** Opens the venue Olive Courtyard as its list row does, then the album at that place of its strip. */
	static AlbumItemActivity openAlbum(int position) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent venueIntent = new Intent(app, VenueItemActivity.class).putExtra("venue", new DataProvider(app).getVenues("1").get(0));
		VenueItemActivity venue = VenuesTest.openVenue(venueIntent);
		// position is the strip's child index, so the strip must hold that many children once the
		// venue screen has settled.
		venue.albumsList.getChildAt(position).performClick();
		final AlbumItemActivity album = Robolectric.buildActivity(AlbumItemActivity.class, shadowOf(venue).getNextStartedActivity()).setup().get();
		// Waits until the grid WebView is visible, which these tests take as the album having
		// loaded.
		VenuesTest.settle(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return album.web.getVisibility() == View.VISIBLE;
			}
		});
		return album;
	}

	/** Taps the thumbnail at index as the WebView hands its link to the client. */
	static Intent tapThumbnail(AlbumItemActivity album, int index) {
		// The grid's links are bare indexes resolved against the asset base, so index 2 becomes
		// the base plus 2; true means the client took the link and started the viewer itself.
		assertTrue(shadowOf(album.web).getWebViewClient().shouldOverrideUrlLoading(album.web, "file:///android_asset/" + index));
		return shadowOf(album).getNextStartedActivity();
	}

	@Test
	public void albumShowsItsDetailsAndImageGrid() throws Exception {
		AlbumItemActivity album = openAlbum(0);
		assertEquals("Summer Terrace", album.albumName.getText().toString());
		assertEquals("20 Jan 2027", album.albumDate.getText().toString());
		assertEquals("Evenings on the terrace.", album.albumDescription.getText().toString());
		assertEquals("Lebanon - 33.8938,35.5018", VenuesTest.geocoded(album.albumAddress));

		ShadowWebView.LoadDataWithBaseURL grid = shadowOf(album.web).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", grid.baseUrl);
		assertTrue(grid.data.contains("<a href='0' ><img src='http://localhost:8087/images/red.png'"));
		assertTrue(grid.data.contains("<a href='2' ><img src='http://localhost:8087/images/blue.png'"));
		// Three images give hrefs 0 to 2 only, matching the three images handed to the viewer
		// below.
		assertFalse(grid.data.contains("href='3'"));

		Intent viewer = tapThumbnail(album, 2);
		assertEquals(AlbumImageActivity.class.getName(), viewer.getComponent().getClassName());
		// The index travels as a string extra, not an int.
		assertEquals("2", viewer.getStringExtra("index"));
		assertEquals("Olive Courtyard", viewer.getStringExtra("venueName"));
		ArrayList<Image> images = viewer.getParcelableArrayListExtra("images");
		assertEquals(3, images.size());

		VenuesTest.action(album, "Share");
		assertEquals("Summer Terrace http://www.example.com/albums/101", VenuesTest.chosen(album).getStringExtra(Intent.EXTRA_TEXT));
		VenuesTest.overflow(album, "Website");
		assertEquals("http://www.example.com/albums/101", VenuesTest.viewed(album));
	}

	@Test
	public void imageViewerOpensAtTheTappedImageAndSharesIt() throws Exception {
		AlbumImageActivity viewer = Robolectric.buildActivity(AlbumImageActivity.class, tapThumbnail(openAlbum(1), 1)).setup().get();
		// The second album holds two images, and the viewer opens on the tapped index 1.
		assertEquals(2, viewer.viewpager.getAdapter().getCount());
		assertEquals(1, viewer.viewpager.getCurrentItem());
		VenuesTest.action(viewer, "Share");
		assertEquals("http://www.example.com/albums/102/2", VenuesTest.chosen(viewer).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void locateLinksTheAlbumOrTheWayThereFromAPosition() throws Exception {
		AlbumItemActivity album = openAlbum(0);
		VenuesTest.overflow(album, "Locate");
		// With no position known, Locate opens a map query for the album at zoom 15; after a
		// simulated position it asks for directions from that position to the album.
		assertEquals("http://maps.google.com/?q=33.8938,35.5018&z=15", VenuesTest.viewed(album));
		VenuesTest.simulatePosition(album, 33.9, 35.48);
		VenuesTest.overflow(album, "Locate");
		assertEquals("http://maps.google.com/maps?saddr=33.9,35.48&daddr=33.8938,35.5018", VenuesTest.viewed(album));
	}
}

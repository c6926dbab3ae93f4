/*
 * Checks through the runtime's AssetCrypt interface that readAsset returns a string of the
 * expected length for listed asset paths and null for a path it doesn't list.
 */
package com.talreren.hongcihospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest
{
	private final KrollAssetHelper.AssetCrypt crypt = new AssetCryptImpl();

	@Test
	public void listedPathGivesItsRangesLength()
	{
		assertEquals(304, crypt.readAsset("app.js").length());
		assertEquals(96, crypt.readAsset("_app_props_.json").length());
	}

	@Test
	public void unlistedPathGivesNull()
	{
		// A path absent from the listing yields null rather than an exception.
		assertNull(crypt.readAsset("nope.js"));
	}
}

// Stand-in for the Titanium SDK's KrollAssetHelper: holds the AssetCrypt interface through which the runtime reads assets.
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}
}

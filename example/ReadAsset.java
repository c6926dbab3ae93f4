// Does the Titanium runtime's part: creates AssetCryptImpl and reads each asset named on the command line.
import com.talreren.hongcihospital.AssetCryptImpl;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class ReadAsset
{
	public static void main(String[] args)
	{
		KrollAssetHelper.AssetCrypt crypt = new AssetCryptImpl();
		for (String path : args)
		{
			String asset = crypt.readAsset(path);
			// readAsset gives null for a path it does not hold, so only found assets report a
			// length.
			System.out.println(path + ": " + (asset == null ? "no such asset" : asset.length() + " characters"));
		}
	}
}

// Stand-in for the Titanium SDK's TiVerify: the real one decrypts in native code with the runtime's key; this returns the range's bytes as they stand.
package org.appcelerator.titanium;

public class TiVerify
{
	public static byte[] filterDataInRange(byte[] bytes, int offset, int length)
	{
		byte[] range = new byte[length];
		System.arraycopy(bytes, offset, range, 0, length);
		return range;
	}
}

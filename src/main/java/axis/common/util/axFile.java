package axis.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a resource file: root/sub/name, where a relative root lies under the external storage,
 * or, when there is no such file, sub/name from the app's assets.
 */
public class axFile
{
	public static File getFile(String root, String sub, String name)
	{
		String path = root == null ? "" : root;

		if( !path.startsWith("/") )
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path;

		return new File(path + "/" + sub + "/" + name);
	}

	public static byte[] readFile(Context context, String root, String sub, String name)
	{
		InputStream in = null;

		try
		{
			File file = getFile(root, sub, name);

			if( file.isFile() )
				in = new FileInputStream(file);
			else if( context != null )
				in = context.getAssets().open(sub + "/" + name);
			else
				return null;

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while( (n = in.read(buffer)) > 0 ) out.write(buffer, 0, n);

			return out.toByteArray();
		}
		catch(IOException e)
		{
			return null;
		}
		finally
		{
			try
			{
				if( in != null ) in.close();
			}
			catch(IOException e)
			{}
		}
	}
}

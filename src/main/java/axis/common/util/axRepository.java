/*
 * Keeps string values per resource folder in Properties files. getInstance returns one cached
 * instance per folder string, and each get or set rereads folder/user/FILE.ini, resolved by
 * axFile.getFile, so changes written elsewhere are seen on the next call.
 */
package axis.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Values the app keeps between runs: file/group/key, stored as user/FILE.ini under a resource
 * folder (relative folders lie under the external storage).
 */
public class axRepository
{
	public static final String FOLDER_USER = "user";

	private static HashMap<String, axRepository> m_repositories = new HashMap<String, axRepository>();

	private String m_folder;

	private axRepository(String folder)
	{
		m_folder = folder;
	}

	public static synchronized axRepository getInstance(String folder)
	{
		axRepository repository = m_repositories.get(folder);

		if( repository == null )
		{
			repository = new axRepository(folder);
			m_repositories.put(folder, repository);
		}
		return repository;
	}

	private File getFile(String file)
	{
		return axFile.getFile(m_folder, FOLDER_USER, file + ".ini");
	}

	private Properties load(File file)
	{
		Properties properties = new Properties();

		if( file.isFile() )
		{
			try( FileInputStream in = new FileInputStream(file) )
			{
				properties.load(in);
			}
			catch(IOException e)
			{}
		}
		return properties;
	}

	/**
	 * The value kept under file/group/key; null when there is none.
	 */
	public synchronized String getValue(String file, String group, String key)
	{
		// The stored key is group.key, so group "A" with key "B.C" and group "A.B" with key "C"
		// share the entry "A.B.C".
		return load(getFile(file)).getProperty(group + "." + key);
	}

	public synchronized void setValue(String file, String group, String key, String value)
	{
		File       f          = getFile(file);
		Properties properties = load(f);

		// A null value is stored as empty text.
		properties.setProperty(group + "." + key, value == null ? "" : value);

		// The user folder may not exist yet, so mkdirs creates it before the whole file is
		// rewritten.
		f.getParentFile().mkdirs();
		try( FileOutputStream out = new FileOutputStream(f) )
		{
			properties.store(out, null);
		}
		catch(IOException e)
		{}
	}
}

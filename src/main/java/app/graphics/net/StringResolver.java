/*
 * Looks up string resources either by id or by name in the package set through the static
 * setPackageName. Name lookups turn hyphens into underscores, for example "main-title" into
 * "main_title", and cache the resolved id per name.
 */
package app.graphics.net;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public class StringResolver
{
	protected static String packageName;

	protected Resources resources;

	private Map<String, Integer> idCache;

	public StringResolver(Resources resources)
	{
		super();
		this.resources = resources;
		this.idCache = new HashMap<String, Integer>();
	}

	public static void setPackageName(String packageName)
	{
		StringResolver.packageName = packageName;
	}

	public String getString(int resId)
	{
		return resources.getString(resId);
	}

	public String getStringByName(String name)
	{
		if (idCache.containsKey(name))
		{
			int id = idCache.get(name);
			// A cached zero marks a name already found missing, so it returns "" without another
			// identifier lookup.
			if (id == 0)
				return "";
			return resources.getString(id);
		}

		String resourceName = name.replaceAll("-", "_");

		int resId = resources.getIdentifier(resourceName, "string", packageName);

		// Missing names are cached as 0 too, so each name is resolved by getIdentifier only once.
		idCache.put(name, resId);

		if (resId == 0)
			return "";

		return resources.getString(resId);
	}
}

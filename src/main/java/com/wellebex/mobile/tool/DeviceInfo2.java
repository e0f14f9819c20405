package com.wellebex.mobile.tool;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 用来获取客户端的设备UUID
 * 
 */
public class DeviceInfo2
{

	/**
	 * The value is static and shared by all instances, and is computed once per process under the
	 * class lock.
	 */
	protected static UUID deviceUuid = null;
	/**
	 * 值为9774d56d682e549c的android ID为无效的ANDROID ID，在这种情况下使用随机生成的UUID
	 */
	public DeviceInfo2(final Context context)
	{
		if (deviceUuid == null)
		{
			synchronized (DeviceInfo2.class)
			{
				if (deviceUuid == null)
				{
					final String id = Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					try
					{
						// nameUUIDFromBytes gives the same UUID for the same ANDROID_ID. The
						// excluded value, or no ANDROID_ID, gets a random UUID that changes on every process start.
						if (id != null && !"9774d56d682e549c".equals(id))
							deviceUuid = UUID.nameUUIDFromBytes(id.getBytes("utf8"));
						else
							deviceUuid = UUID.randomUUID();
					} catch (UnsupportedEncodingException e)
					{
						deviceUuid = UUID.randomUUID();
					}
				}
			}
		}
	}
	/**
	 * 获取客户端的UUID
	 * @return UUID 客户端UUID
	 */
	public UUID getDeviceUuid()
	{
		return deviceUuid;
	}
}

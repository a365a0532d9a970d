/*
 * Static logging helpers pass messages to android.util.Log at the verbose, debug, info, warn and
 * error levels, appending a space and this class's simple name to each one. A single compile-time
 * ENABLED flag gates all of them.
 */
package com.android.library.utils;

import android.util.Log;

public class Doge
{
	private static final String TAG = Doge.class.getSimpleName() ;
	/**
	 * Because this is a false constant, every helper does nothing; setting it true turns on all
	 * five levels at once.
	 */
	public static final boolean ENABLED = false ;
	private static final String SEPARATOR = " " ;
	private static final String STRING = "" ;
	public static final void v ( String tag , Object msg )
	{
		if ( ENABLED )
		{
			// A null message becomes the empty string so toString() cannot throw; for example,
			// v(tag, null) logs " Doge".
			if ( msg == null )
			{
				msg = STRING ;
			}
			Log.v( tag , msg.toString() + SEPARATOR + TAG ) ;
		}
	}

	public static final void d ( String tag , Object msg )
	{
		if ( ENABLED )
		{
			if ( msg == null )
			{
				msg = STRING ;
			}
			Log.d( tag , msg.toString() + SEPARATOR + TAG ) ;
		}
	}

	public static final void i ( String tag , Object msg )
	{
		if ( ENABLED )
		{
			if ( msg == null )
			{
				msg = STRING ;
			}
			Log.i( tag , msg.toString() + SEPARATOR + TAG ) ;
		}
	}

	public static final void w ( String tag , Object msg )
	{
		if ( ENABLED )
		{
			if ( msg == null )
			{
				msg = STRING ;
			}
			Log.w( tag , msg.toString() + SEPARATOR + TAG ) ;
		}
	}

	public static final void e ( String tag , Object msg )
	{
		if ( ENABLED )
		{
			if ( msg == null )
			{
				msg = STRING ;
			}
			Log.e( tag , msg.toString() + SEPARATOR + TAG ) ;
		}
	}
}

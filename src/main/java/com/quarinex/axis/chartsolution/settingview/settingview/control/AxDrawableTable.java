/*
 * Loads images by name and hands out fresh Drawable copies, keeping the loaded originals in one
 * shared cache keyed by name. The instance methods load either through ChartGFunction, passing the
 * context given to setContext, or from external storage with an asset fallback. getImageVolatile
 * does the same storage lookup without the cache. Every decoded bitmap passes through
 * getNinePatchDrawable, which builds a NinePatchDrawable when the bitmap carries a nine-patch
 * chunk and a plain Drawable otherwise.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class AxDrawableTable 
{
	private static AxDrawableTable singleton;

	private HashMap<String, Drawable> m_hash = new HashMap<String, Drawable>();
	
	private Context m_pContext;
	
	private AxDrawableTable() {}
	
	/**
	 * Created on the first call and then shared by every caller, including field initializers such
	 * as AxCheckBox's.
	 */
	public static AxDrawableTable getInstance()
	{
		if( singleton==null )
		{
			singleton = new AxDrawableTable();
		}
		return singleton;
	}
	
	public void setContext( Context context ){ m_pContext = context; }
	
	public Drawable getImage(String strFile)
	{
		// A name whose load gave null is still treated as uncached, so the next call tries to load
		// it again.
		if( m_hash.get(strFile)==null )
		{
			m_hash.put(strFile, ChartGFunction.loadImage(m_pContext, strFile));
		}
		if( m_hash.get(strFile)==null )
			return null;
		// Callers get a new Drawable built from the cached one's constant state, so bounds set on
		// one copy do not affect other copies.
		return m_hash.get(strFile).mutate().getConstantState().newDrawable();
	}
	
	public Drawable getImage(String strFile, boolean bDirect)
	{
		if( m_hash.get(strFile)==null )
		{
			// Same as the one-argument form, except that bDirect is passed through to the loader.
			m_hash.put(strFile, ChartGFunction.loadImage(m_pContext, strFile, bDirect));
		}
		return m_hash.get(strFile).mutate().getConstantState().newDrawable();
	}
	
	/**
	 * Context에서 이미지를 읽은 후 Drawable 형식으로 반환 하는 메소드
	 * 
	 * @param  	context : 컨텍스트
	 * @param  	path 	: 파일들이 존재하는 경로
	 * @param  	str 	: 이미지 명
	 * @return	이미지 Drawable(읽기 실패 시 null)
	 */
	public Drawable getImage(Context context, String path, String str)
	{
		// A null from the first attempt is retried once with the same arguments, and the second
		// result is returned as is.
		Drawable result = getImageInternal(context, path, str);
		if ( result != null )
			return result;
		result = getImageInternal(context, path, str);
		return result;
	}
	
	private Drawable getImageInternal(Context context, String path, String str)
	{
		// default가 포함된 이미지는 해시테이블에 있더라도 새로 읽어 들인다.
		if (m_hash.get(str) != null && str.contains("default") == false)
		{
			// For example, "bg.png" cached earlier is copied here, while "bg_default.png" skips
			// this step and is re-read and re-cached on every call.
			return m_hash.get(str).mutate().getConstantState().newDrawable();
		}
		
		try {
			File root = Environment.getExternalStorageDirectory();
			// When external storage is writable, the image is read from <storage
			// root>/<path>/images/<str>. A missing file throws, so control drops to the asset
			// lookup in the catch.
			if (root.canWrite())
			{
				File f = new File(root, "/"+path+"/images/"+str);
				if(f.exists())
				{
					InputStream pInputStream = new BufferedInputStream(new FileInputStream(f));
					Drawable dDrawable = getNinePatchDrawable(context, pInputStream, str, f);
					pInputStream.close();
					if (dDrawable == null)
						return null;
					m_hash.put(str, dDrawable);
					return m_hash.get(str).mutate().getConstantState().newDrawable();
				}
				else
					throw new IOException();
			}
			else {
				// SD카드에 쓰기를 할 수 없는 상태로 보고 asset에서 이미지를 읽는 것을 해본다.
				InputStream pInputStream = context.getResources().getAssets().open("images");
				// No file is passed here, so a non-nine-patch image is read again from the assets
				// inside getNinePatchDrawable.
				Drawable dDrawable = getNinePatchDrawable(context, pInputStream, str, null);
				m_hash.put(str, dDrawable);
				return m_hash.get(str).mutate().getConstantState().newDrawable();	
			}
		} catch (IOException e) {
			e.printStackTrace();
			// File Direcotry 내에서 이미지를 읽기를 시도하였으나 실패하였다면 이 부분은 asset 폴더에 이미지를 읽는 부분을 경유한다.
			try {
				// The fallback asset is images/<str>. It is used when the file is missing or when
				// any read above throws IOException.
				InputStream pInputStream = context.getResources().getAssets().open("images/"+str+"");
				Drawable dDrawable = getNinePatchDrawable(context, pInputStream, str, null);		
				pInputStream.close();
				if (dDrawable == null)
					return null;
				m_hash.put(str, dDrawable);
				return m_hash.get(str).mutate().getConstantState().newDrawable();					
			} catch (IOException e1) {
				e1.printStackTrace();
			}			
		}
		return null;
	}
	
	public static Drawable getImageVolatile(Context context, String path, String str)
	{
		Drawable result = getImageVolatileInternal(context, path, str);
		if ( result != null )
			return result;
		result = getImageVolatileInternal(context, path, str);
		return result;
	}
	
	private static Drawable getImageVolatileInternal(Context context, String path, String str)
	{
		// Same storage-then-asset lookup as getImageInternal, but nothing is read from or written
		// to the cache and failures are not logged, so every call decodes the image again.
		try {
			File root = Environment.getExternalStorageDirectory();
			if (root.canWrite())
			{
				File f = new File(root, "/"+path+"/images/"+str);
				if(f.exists())
				{
					InputStream pInputStream = new BufferedInputStream(new FileInputStream(f));
					Drawable dDrawable = getNinePatchDrawable(context, pInputStream, str, f);
					pInputStream.close();
					return dDrawable;
				}
				else
					throw new IOException();
			}
			else {
				// SD카드에 쓰기를 할 수 없는 상태로 보고 asset에서 이미지를 읽는 것을 해본다.
				InputStream pInputStream = context.getResources().getAssets().open("images");
				return getNinePatchDrawable(context, pInputStream, str, null);
			}
		} catch (IOException e) {
			// File Direcotry 내에서 이미지를 읽기를 시도하였으나 실패하였다면 이 부분은 asset 폴더에 이미지를 읽는 부분을 경유한다.
			try {
				InputStream pInputStream = context.getResources().getAssets().open("images/"+str+"");
				return getNinePatchDrawable(context, pInputStream, str, null);		
			} catch (IOException e1) {
			}			
		}
		return null;
	}
	
	/**
	 * Parses the chunk from Bitmap.getNinePatchChunk in native byte order, only as far as the
	 * padding rectangle and the div and color arrays.
	 */
	private static class NinePatchChunk
    {
        public int mDivX[];
        public int mDivY[];
        public int mColor[];
        public Rect mPaddings = new Rect();
        private static void readIntArray(int[] data, ByteBuffer buffer)
        {
            for (int i = 0, n = data.length; i < n; ++i)
            {
                data[i] = buffer.getInt();
            }
        }
        private static void checkDivCount(int length)
        {
            // Divs come in start/end pairs, so a count of 2 or 4 passes while 0 or 3 throws.
            if (length == 0 || (length & 0x01) != 0)
            {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }
        public static NinePatchChunk deserialize(byte[] data)
        {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            boolean wasDeserialized = buffer.get() != 0;
            if (!wasDeserialized)
            {
                return null;
            }
            NinePatchChunk chunk = new NinePatchChunk();
            // The next three bytes are the x-div, y-div and color counts. With counts of 2, 2 and
            // 9, the data after the 32-byte header holds 13 ints.
            chunk.mDivX = new int[buffer.get()];
            chunk.mDivY = new int[buffer.get()];
            chunk.mColor = new int[buffer.get()];
            checkDivCount(chunk.mDivX.length);
            checkDivCount(chunk.mDivY.length);
            // skip 8 bytes
            buffer.getInt();
            buffer.getInt();
            chunk.mPaddings.left = buffer.getInt();
            chunk.mPaddings.right = buffer.getInt();
            chunk.mPaddings.top = buffer.getInt();
            chunk.mPaddings.bottom = buffer.getInt();
            // skip 4 bytes
            buffer.getInt();
            readIntArray(chunk.mDivX, buffer);
            readIntArray(chunk.mDivY, buffer);
            readIntArray(chunk.mColor, buffer);
            return chunk;
        }
    }
	
	public static Drawable getNinePatchDrawable(
            Context context, 
            InputStream is, 
            String pSrcname,
            File f)
    {
		// This reads through the stream, which is why the non-nine-patch branches below read the
		// image again from the file or the asset.
		Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null)
            return null;
        byte[] pChunk = bitmap.getNinePatchChunk();
        
        if (NinePatch.isNinePatchChunk(pChunk))
        {
            NinePatchChunk chunk = NinePatchChunk.deserialize(pChunk);
            // The chunk is parsed only for its paddings; the raw bytes go to NinePatchDrawable
            // unchanged.
            Rect paddings = new Rect(chunk.mPaddings);
            return new NinePatchDrawable(context.getResources(), bitmap, pChunk, paddings, pSrcname);
        } 
        else if ( f != null )
        {
        	return Drawable.createFromPath(f.getPath()); // 이미지가 Nine-Patched 형태의 포맷이 아니면 일반적으로 출력한다.
        }
        else
		{
			try {
				// With no file, the plain image is opened again from images/<name> in the assets;
				// if that read fails, the error is logged and null is returned.
				InputStream pInputStream = context.getAssets().open("images/"+pSrcname+"");
				Drawable dDrawable = NinePatchDrawable.createFromStream(pInputStream, null);
				pInputStream.close();
				return dDrawable;
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
        return null;
    }
};

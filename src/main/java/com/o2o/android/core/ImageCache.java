/*
 * Caches bitmaps by URL or file path at two levels: a map of soft references in memory, and JPEG
 * files in app-private storage named by the MD5 hex of the key. cacheUrl downloads an image, and
 * putFile decodes a local file and scales it to 460 pixels. Both end in put, which records the key
 * in FIFO order, stores the soft reference and writes the file. get checks memory, then disk, and
 * returns EMPTY when neither has the image; it also evicts the oldest key once more than 20 are
 * queued. The map, the queue and the shared digest are guarded by this instance's monitor.
 */
package com.o2o.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
	这个类是图片缓存类
*/

public class ImageCache implements BaseModel {
	/**
	 * Values are SoftReference wrappers, so the garbage collector may clear a bitmap under memory
	 * pressure, and get then falls back to the disk copy.
	 */
	private Map softCache;          //软缓存
	private HttpClient httpClient;    //http的读取
	private MessageDigest digest;    //MessageDigest 类为应用程序提供信息摘要算法的功能，如 MD5 或 SHA 算法
	private Context context;   
	// 有序队列(FIFO)，记录软缓存中键的加入顺序
	Queue keyQueue = new LinkedList();
	public ImageCache(Context context) {
		this.context = context;
		this.softCache = new HashMap(30);
		this.httpClient = new DefaultHttpClient();
		try {
			this.digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e("ImageManager", e.getMessage() + "ImageManager");
			throw new RuntimeException("No MD5 algorithm.");
		}
	}

	private String digestToHex(MessageDigest digest) {
		StringBuilder strBuilder = new StringBuilder();
		for (byte b : digest.digest()) {
			// High nibble, then low nibble, per byte: a 16-byte MD5 becomes 32 lowercase hex
			// characters.
			strBuilder.append(Integer.toHexString((b >> 4) & 0xf));
			strBuilder.append(Integer.toHexString((b >> 0) & 0xf));
		}
		return strBuilder.toString();
	}


	/*保存图片*/
	private void saveBitmap(String key, Bitmap bitmap, int quality) {
		if (bitmap == null) {
			Log.w("ImageManager", "Can't write file. Bitmap is null.");
		} else {
			String hash = hashKey(key);
			FileOutputStream out;
			try {
				out = context.openFileOutput(hash, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				Log.w("ImageManager", "Error creating file.");
				return;
			}
			// Images smaller than 50 pixels in both dimensions are always written at quality 50,
			// whatever quality the caller passed.
			if (bitmap.getWidth() < 50 && bitmap.getHeight() < 50)
				quality = 50;
			Log.i("ImageManager", "Writing file: " + key + hash);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			try {
				out.close();
			} catch (IOException e) {
				Log.w("ImageManager", "Could not close file.");
			}
		}
	}

	private synchronized String hashKey(String key) {
		// digest() resets the shared MessageDigest after producing the hash, so each call hashes
		// only its own key. The method is synchronized because all callers share that one digest.
		digest.update(key.getBytes());
		return digestToHex(digest);
	}


	/*从本地文件读取图片*/
	private Bitmap readFile(String url) {
		Bitmap bitmap = null;
		if (url != null) {
			// The URL is trimmed before hashing. A missing file is not an error here and just
			// yields null.
			url = url.trim();
			String hash = hashKey(url);
			FileInputStream in = null;
			try {
				in = context.openFileInput(hash);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.i("ImageManager", e.getMessage()+"lookupFile2");
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 根据图片文件的大小，进行转换
	 * @param bitmap 图片文件
	 * @param MAX_WIDTH 图标宽的最大值
	 * @param MAX_HEIGHT 图标高的最大值
	 */
	public Bitmap scaleBitmap(Bitmap bitmap,int MAX_WIDTH,int MAX_HEIGHT) {
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		int scaledWidth = imageWidth;
		int scaledHeight = imageHeight;
		Bitmap scaledBitmap = bitmap;
		// Width is scaled to the limit and the height scaled in proportion; any height still over
		// the limit is cropped from the top-left. Example with 460x460: 920x1200 becomes 460x600,
		// then is cropped to 460x460. 300x600 skips scaling and is cropped to 300x460.
		if (imageWidth >= MAX_WIDTH || imageHeight >= MAX_HEIGHT) {
			if (imageWidth > MAX_WIDTH) {
				double x = imageWidth * 1.0 / MAX_WIDTH;
				scaledWidth = MAX_WIDTH;
				scaledHeight = (int) Math.floor(imageHeight / x);
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,scaledHeight, false);
			}
			if (scaledHeight > MAX_HEIGHT) {
				scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,scaledWidth, MAX_HEIGHT);
			}
		}
		return scaledBitmap;
	}
	
	/*这个是下载下来*/
	public Bitmap downloadBitmap(String url) {
		try {
			Bitmap bitmap = null;
			if (url != null && !"".equals(url)) {
				HttpGet getRequest = new HttpGet(url);
				HttpConnectionParams.setConnectionTimeout(getRequest.getParams(), 30000);
				HttpConnectionParams.setSoTimeout(getRequest.getParams(), 30000);
				HttpResponse response;
				try {
					response = httpClient.execute(getRequest);
				} catch (Exception e1) {
					// Failures to execute and non-200 responses both become IOException, which
					// sneakyThrow rethrows without a throws clause. A decode failure is only
					// logged and gives null.
					throw new IOException("Invalid client protocol.");
				}
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					BufferedInputStream bis = null;
					try {
						bis = new BufferedInputStream(entity.getContent(), 8192);
						bitmap = BitmapFactory.decodeStream(bis);
					} catch (Exception e) {
						Log.e("ImageManager", e.getMessage());
					} finally {
						if (bis != null) {
							bis.close();
						}
					}
				} else {
					throw new IOException("Non OK response: "
							+ response.getStatusLine().getStatusCode());
				}
			}
			return bitmap;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * 这个方法是参数为文件对象
	 */
	public File compress(File source, int quality) throws IOException {
		// forceOverwrite is true, so the file is rewritten even if already cached. The output is
		// found again by hashing the source path, and an exception is thrown if nothing was
		// written, e.g. when the source is missing or undecodable.
		putFile(source, quality, true);
		String hash = hashKey(source.getPath());
		File file = context.getFileStreamPath(hash);
		if (!file.exists()) throw new IOException("Not compressed: " + source.getPath());
		return file;
	}
	

	/**
	 * 清空应用内部存储中的文件和软缓存
	 */
	public void clear() {
		// Deletes every file in the app's private files directory, not only the cached images.
		for (String src : context.fileList()) {
			context.deleteFile(src);
		}
		synchronized (this) {
			softCache.clear();
		}
	}
	

	public void putFile(File file, int quality, boolean forceOverwrite) {
		if (!file.exists()) {
			Log.w("ImageManager", file.getName() + " is not exists.");
			return;
		}
		if (!forceOverwrite && this.contains(file.getPath())) {
			Log.i("ImageManager", file.getName() + "put is exists");
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null)
			bitmap = scaleBitmap(bitmap, 460, 460);  
		if (bitmap == null) {
			Log.w("ImageManager", "Retrieved bitmap is null.");
		} else {
			put(file.getPath(), bitmap, quality);
		}
	}

	/**
	 * 缓存url图片
	 */
	public void cacheUrl(String url, int quality, boolean forceOverwrite) {
		// contains runs get, so this check may read the disk copy and evict an old memory entry.
		if (!forceOverwrite && this.contains(url)) {
			Log.e("ImageManager", "Image already exists");
			return;
		}
		Bitmap bitmap = downloadBitmap(url);
		if (bitmap == null) {
			Log.e("ImageManager", "Retrieved bitmap is null."+url);
		} else {
			put(url, bitmap, quality);
		}
	}
	
	public void put(String url, Bitmap bitmap,int quality) {
		synchronized (this) {
				// Every put appends the key, so a URL put twice takes two queue slots.
				keyQueue.offer(url);
				softCache.put(url, new SoftReference(bitmap));
		}
		saveBitmap(url, bitmap,quality);
	}
	
	public void preload(String url) throws IOException {
		cacheUrl(url,80,false);
	}
	
	 /** Returns the cached bitmap for a key, or EMPTY if there is none. */
	public Bitmap get(String url) {
		// Once the queue holds more than 20 keys, each call evicts the oldest entry and recycles
		// its bitmap, even if another caller still holds it, unless it is the one this call
		// returns. Errors here are only logged.
		SoftReference ref = null;
		synchronized (this) {
			ref = (SoftReference) softCache.get(url);
			try {
				if (keyQueue.size() > 20) {
					String oldkey = (String) keyQueue.poll();
					SoftReference oldRef = (SoftReference) softCache.get(oldkey);
					softCache.remove(oldkey);
					if(oldRef != ref && oldRef.get() != null && !((Bitmap)oldRef.get()).isRecycled()){
						((Bitmap)oldRef.get()).recycle();
					}
				}
			} catch (Exception e) {
				Log.i("ImageManager", "getcatch");
			}
		}
		if (ref != null) {
			Bitmap bitmap = (Bitmap) ref.get();
			if (bitmap != null)
				return bitmap;
		}
		// On a memory miss, the disk copy is returned without being added back to the soft cache.
		Bitmap bitmap = readFile(url);
		if (bitmap != null) {
			synchronized (this) {
			}
			return bitmap;
		} else {
			return EMPTY;
		}
	}

	public boolean contains(String url) {
		// Compares by identity with the EMPTY sentinel and, through get, can evict the oldest
		// entry.
		return get(url) != EMPTY;
	}

	/* 不声明受检异常而将其原样抛出 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception leaves unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
		// sees the path end.
		throw (T) thrown;
	}
	
}

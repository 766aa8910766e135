package com.cylerex.fcsocial.proportionalimageviewer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * <h>FcsCacheManager</h>
 * This class manages the cached image files in the local storage
 */

public class FcsCacheManager
{
    /**
     * Lazily created singleton with no synchronisation; init must run before any path method,
     * since cacheDir is null until then.
     */
    private static FcsCacheManager fcsCacheManager;
    final String FC_SOCIAL_CACHE_DIR = "FcSocialCachedImages";
    final String TEMP_CACHED_IMAGE = FC_SOCIAL_CACHE_DIR + File.separator + "TempCachedImages";

    private File cacheDir;
    private File cacheDirTemp;

    /**
     * Limit in bytes for the total of files directly in cacheDir, about 40 MB.
     */
    private final long FILE_SIZE_LIMIT = 40000000L;

    private FcsCacheManager()
    {
    }

    public static FcsCacheManager getInstance()
    {
        if( fcsCacheManager == null )
        {
            fcsCacheManager = new FcsCacheManager();
        }

        return fcsCacheManager;
    }

    /**
     * This method identifies the local cache directory of the device,
     * preferring the external cache when storage is mounted
     */
    public void init( Context context )
    {
        cacheDir = context.getCacheDir();
        cacheDirTemp = context.getCacheDir();

        // Both directories fall back to internal cache when external storage is mounted but
        // getExternalCacheDir returns null.
        if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
        {
            Log.d("Rowan", "init sd card dir");
            cacheDir = context.getExternalCacheDir();
            cacheDirTemp = context.getExternalCacheDir();

            if( cacheDir == null )
            {
                cacheDir = context.getCacheDir();
            }

            if( cacheDirTemp == null )
            {
                cacheDirTemp = context.getCacheDir();
            }
        }

        cacheDirTemp = new File( cacheDirTemp, TEMP_CACHED_IMAGE );

        if( ! cacheDir.exists() )
        {
            cacheDir.mkdirs();
        }

        if( ! cacheDirTemp.exists() )
        {
            cacheDirTemp.mkdirs();
        }
    }

    /**
     * Get the cache file for an image link, named by the hash code of the link
     */

    public File getFilePathToCache( String url)
    {
        // Files are named by String.hashCode, so two links with the same hash share one file; the
        // name can begin with a minus sign.
        String filename = String.valueOf( url.hashCode() );
        File f = new File( cacheDir, filename );

        return f;
    }

    /**
     * Get the cache file for an image link, named by the hash code of the link
     */

    public File getFilePath(String url)
    {
        String filename = String.valueOf( url.hashCode() );
        File f = new File( cacheDir, filename );

        return f;
    }

    /**
     * Get the file for an image link in the temporary cache directory
     */

    public File getTemporaryFilePathToCache(String url)
    {
        String filename = String.valueOf( url.hashCode() );
        File f = new File( cacheDirTemp, filename );

        return f;
    }

    /**
     * check if the image link is exist in the local storage or not
     */

    public Boolean isFileCacheExist(String url)
    {
        String filename = String.valueOf( url.hashCode() );
        Log.d("UrL", filename);
        Log.d("UrL", url);
        File f = new File( cacheDir, filename );
        // cacheDirTemp is a subdirectory of cacheDir set in init, so the second check looks in the
        // temporary folder.
        File ft = new File( cacheDirTemp, filename );
        boolean result;

        if( f.exists() )
        {
            result = true;
            return result;
        }

        else if( ft.exists() )
        {
            result = true;
            return result;
        }

        result = false;

        return result;
    }

    public void clearAll() {

        File[] files = cacheDir.listFiles();

        if (files == null) {

            return;
        }

        // Only direct children are deleted; subdirectories that still hold files are not removed
        // by File.delete.
        for ( File f : files)
        {
            f.delete();
        }

        clearTemporaryCache();
    }

    /**
     * clear the cache files which in the tmp folder
     */

    public void clearTemporaryCache()
    {
        File[] files = cacheDirTemp.listFiles();

        if (files == null) {

            return;
        }

        for ( File f : files) {

            f.delete();
        }
    }

    /**
     * Check if the total size of the cached files has reached the limit
     */

    public boolean isFileSIzeExistsTheLimit()
    {
        File[] files = cacheDir.listFiles();

        if (files == null)
        {
            return false;
        }

        long fileSize = 0;

        for( File f : files)
        {
            fileSize += f.length();
        }

        if( fileSize >= FILE_SIZE_LIMIT )
        {
            return true;
        }

        return false;
    }

    /**
     * Calculate the difference between the current file size and FILE_SIZE_LIMIT
     */

    private long sizeToClear()
    {
        File[] files = cacheDir.listFiles();

        if (files == null)
        {
            return 0;
        }

        long fileSize = 0;

        for( File f : files)
        {
            fileSize += f.length();
        }

        // Example: 45,000,000 bytes cached gives 5,000,000 to clear; at or below the limit gives
        // 0.
        fileSize -= FILE_SIZE_LIMIT;

        if( fileSize > 0 )
        {
            return fileSize;
        }

        return 0;
    }

    /**
     * Sort file according to the last modified
     */

    private void sortFilesAccordingLastModified( File[] files )
    {
        if (files == null)
        {
            return;
        }

        Arrays.sort( files, new Comparator<File>()
        {
            @Override
            public int compare(File lhs, File rhs)
            {
                // Ascending by last-modified time, so the oldest files come first.
                return Long.valueOf( lhs.lastModified() ).compareTo( rhs.lastModified() );
            }
        });
    }

    /**
     * Delete only old image which will be enough to make the total file size of this cache
     * directory will be less than the fixed limit size which is FILE_SIZE_LIMIT.
     */

    public void clearOnlyOldImages()
    {
        File[] files = cacheDir.listFiles();

        if( files == null)
        {
            return;
        }

        sortFilesAccordingLastModified( files );

        // Deletes oldest files first until their summed size passes the amount over the limit; the
        // file that crosses the mark is also deleted, then the loop stops.
        long fileSizeCount = 0;
        // With the cache under the limit this is 0, and the first file is still deleted, because
        // any non-empty file makes the count exceed 0.
        long fileSize = sizeToClear();

        for( File f : files)
        {
            fileSizeCount += f.length();

            if( fileSizeCount > fileSize )
            {
                f.delete();
                break;
            }

            else  f.delete();
        }
    }

}

package com.renreria.tinyscanfree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.example.localalbum.common.AlbumManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obrevio.tools.BitmapUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The application object: the state that the screens hand to one another, the storage roots and
 * the thumbnail cache.
 */
public class MyApplication extends Application {

    /** Every screen adds itself here in onCreate, so that leaving the app can finish them all. */
    public static List<Activity> activities = new ArrayList<>();

    private BitmapLruCache bitmapCache;
    /**
     * Access goes through the set's own lock. Soft references let the collector reclaim bitmaps
     * under memory pressure.
     */
    private final Set<SoftReference<Bitmap>> reusableBitmaps = new HashSet<>();
    private final List<String> storagePaths = new ArrayList<>();

    private boolean tablet;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private int thumbnailWidth;
    private String deviceInfo;

    private boolean googleIap;
    private int maxPages;
    private int pageStep;
    private String ocrText = "";

    private String workDirectory;
    private Uri imageUri;
    private String imagePath;
    private boolean fromCamera;
    private int[] points;
    private int maxWidth;
    private int maxHeight;
    private int rotation;
    private int pageSize;
    /** The processing libraries' pixel limit, the same cap that Activity_Detect applies. */
    private int maxPixels = 16843062;
    /**
     * This starts as an empty list, so getPageNames returns a list until setPageNames is passed
     * null.
     */
    private List<String> pageNames = new ArrayList<>();
    private boolean premium;
    private int batchFilter;
    private Matrix processMatrix;
    private byte[] imageData;
    private int rotationDegrees;
    private int rotationSteps;
    private boolean rotationFlipped;
    private boolean upsideDown;

    private String printPath;
    private String printName;
    private int pageCount;
    private String scanName;
    private boolean orderChanged;

    private boolean unsavedChanges;
    private boolean passcodeRequired;
    private int startedScreens;
    private boolean sendLog;
    private boolean editMode;
    private int itemHeight;
    private boolean newDocument;
    private boolean documentsChanged;
    private boolean needsRefresh;
    private boolean needRefresh;
    private boolean fromProcess;
    private boolean processFinished;
    private boolean newPhotoAdded;
    private boolean photosChanged;
    private boolean dataChanged;
    private boolean albumMode;

    @Override
    public void onCreate() {
        super.onCreate();
        // With a 256 MB heap, the cache below gets 262144 / 8 = 32768 KB.
        AlbumManager.init(this);
        // The thumbnail cache takes an eighth of the heap; BitmapLruCache counts in kilobytes.
        bitmapCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    /**
     * This casts the application context, so it works from any context of this app. Another
     * Application class throws ClassCastException.
     */
    public static MyApplication from(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    /**
     * The result is in bytes, which matches the kilobyte cache only after dividing by 1024.
     */
    static int getBitmapSize(BitmapDrawable drawable) {
        return drawable.getBitmap().getByteCount();
    }

    /**
     * HONEYCOMB is API level 11.
     */
    static boolean isHoneycombOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Sets up the image loader that the album screens display their thumbnails with. */
    public void initImageLoader(Context context) {
        // Later calls keep the first configuration, because init runs only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
        }
    }

    /**
     * Null entries are skipped, and the list itself is left as it is.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // The thumbnail cache.

    @SuppressWarnings("unchecked")
    public LruCache<String, BitmapDrawable> getBitmapCache() {
        return bitmapCache;
    }

    public BitmapDrawable getCachedBitmap(String key) {
        return (BitmapDrawable) bitmapCache.get(key);
    }

    @SuppressWarnings("unchecked")
    public void cacheBitmap(String key, BitmapDrawable drawable) {
        // An existing entry is never replaced. Null keys or drawables are dropped, because
        // LruCache.put rejects nulls.
        if (key != null && drawable != null && bitmapCache.get(key) == null) {
            bitmapCache.put(key, drawable);
        }
    }

    public void clearBitmapCache() {
        // evictAll removes every entry and calls entryRemoved for each one.
        bitmapCache.evictAll();
    }

    public void clearReusableBitmaps() {
        // Locking the set keeps a clear from interleaving with other code that holds the same
        // lock.
        synchronized (reusableBitmaps) {
            reusableBitmaps.clear();
        }
    }

    public Bitmap decodeBitmap(String path, int width, int height) {
        return BitmapUtils.decodeSampledFile(path, width, height);
    }

    // The screen and the storage roots.

    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /** The screen width in pixels. */
    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /** The screen height in pixels. */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** The screen density in dpi. */
    public void setScreenDensity(int screenDensity) {
        this.screenDensity = screenDensity;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    /** The device description sent with feedback. */
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** The storage roots; the first is the phone's own storage. */
    public List<String> getStoragePaths() {
        return storagePaths;
    }

    /** The name of the app's preferences file. */
    public String getPrefsName() {
        // Changing this name would leave settings saved under the old name unread.
        return "SimpleScannerPro";
    }

    // The purchase.

    public boolean isReady() {
        return googleIap;
    }

    public void setGoogleIap(boolean googleIap) {
        this.googleIap = googleIap;
    }

    /** 1 for the free version with ads, 3 once upgraded. */
    public int getMaxPages() {
        return maxPages;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    /** 2 for the free version that offers the upgrade, 1 once upgraded. */
    public int getPageStep() {
        return pageStep;
    }

    public void setPageStep(int pageStep) {
        this.pageStep = pageStep;
    }

    /** The price of the upgrade, as the store gives it. */
    public String getOcrText() {
        return ocrText;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    // The image on its way from capture or import to a document.

    /** The folder that new pages or documents are saved into. */
    public String getWorkDirectory() {
        return workDirectory;
    }

    public void setWorkDirectory(String workDirectory) {
        this.workDirectory = workDirectory;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** True when the camera has already found the corners and left the picture in BitmapHolder. */
    public boolean isFromCamera() {
        return fromCamera;
    }

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    /** The crop corners: top left, top right, bottom right, bottom left, x then y. */
    public int[] getPoints() {
        return points;
    }

    /**
     * The array is kept as given, so later changes made by the caller show here too.
     */
    public void setPoints(int[] points) {
        this.points = points;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * The crop screen passes values already reduced to the range 0 to 359.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** The page size, 0 to 5; it is also the digit before the page number in page file names. */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * For example, a 4000x4000 image has 16000000 pixels and stays under this cap.
     */
    public int getMaxPixels() {
        return maxPixels;
    }

    /** The images of a batch. */
    public List<String> getPageNames() {
        return pageNames;
    }

    public void setPageNames(List<String> pageNames) {
        // Only the reference changes, so a list fetched earlier from getPageNames is not updated.
        this.pageNames = pageNames;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /** The filter of a batch, as the "processid" setting numbers it. */
    public int getBatchFilter() {
        return batchFilter;
    }

    public void setBatchFilter(int batchFilter) {
        this.batchFilter = batchFilter;
    }

    public Matrix getProcessMatrix() {
        return processMatrix;
    }

    // How the camera held the phone for the picture it hands on (Activity_Detect's camera input,
    // Activity_MoreProcess's pages); applied once, then reset.

    public byte[] getImageData() {
        return imageData;
    }

    public boolean hasRotation() {
        // Only rotationDegrees decides this; the steps and the flip flags are not checked.
        return rotationDegrees != 0;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public void setRotationDegrees(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    /** Quarter turns of the phone at capture. */
    public int getRotationSteps() {
        return rotationSteps;
    }

    public void setRotationSteps(int rotationSteps) {
        this.rotationSteps = rotationSteps;
    }

    public boolean isRotationFlipped() {
        return rotationFlipped;
    }

    public boolean isUpsideDown() {
        return upsideDown;
    }

    public void setUpsideDown(boolean upsideDown) {
        this.upsideDown = upsideDown;
    }

    /**
     * This clears the capture data and orientation so the next picture starts unrotated. All other
     * fields keep their values.
     */
    public void resetState() {
        imageData = null;
        rotationDegrees = 0;
        rotationSteps = 0;
        rotationFlipped = false;
        upsideDown = false;
    }

    // The document being printed, viewed or reordered.

    public void setPrintPath(String printPath) {
        this.printPath = printPath;
    }

    public String getPrintPath() {
        return printPath;
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getScanName() {
        return scanName;
    }

    public void setScanName(String scanName) {
        this.scanName = scanName;
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public void setOrderChanged(boolean orderChanged) {
        this.orderChanged = orderChanged;
    }

    // Flags that one screen leaves for another.

    /** Set when a page of the open document was changed, so that leaving asks to save it. */
    public boolean hasUnsavedChanges() {
        return unsavedChanges;
    }

    public void setUnsavedChanges(boolean unsavedChanges) {
        this.unsavedChanges = unsavedChanges;
    }

    public boolean isPasscodeRequired() {
        return passcodeRequired;
    }

    public void setPasscodeRequired(boolean passcodeRequired) {
        this.passcodeRequired = passcodeRequired;
    }

    /** The screens between onStart and onStop; 0 while the app is in the background. */
    public int getStartedScreens() {
        return startedScreens;
    }

    public void setStartedScreens(int startedScreens) {
        // The count is replaced as a whole, so counting up in onStart and down in onStop is up to
        // the callers.
        this.startedScreens = startedScreens;
    }

    public void setSendLog(boolean sendLog) {
        this.sendLog = sendLog;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setNewDocument(boolean newDocument) {
        this.newDocument = newDocument;
    }

    public void setDocumentsChanged(boolean documentsChanged) {
        this.documentsChanged = documentsChanged;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        // This is a separate field from needRefresh, and setting one never changes the other.
        this.needsRefresh = needsRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setFromProcess(boolean fromProcess) {
        this.fromProcess = fromProcess;
    }

    public void setProcessFinished(boolean processFinished) {
        // The crop screen handler sets this to true when every page is done.
        this.processFinished = processFinished;
    }

    /** Set when pages were added to the open document, so that the document screen reloads them. */
    public boolean isNewPhotoAdded() {
        return newPhotoAdded;
    }

    public void setNewPhotoAdded(boolean newPhotoAdded) {
        // The crop screen handler sets this together with processFinished when a batch ends.
        this.newPhotoAdded = newPhotoAdded;
    }

    public void setPhotosChanged(boolean photosChanged) {
        this.photosChanged = photosChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public void setAlbumMode(boolean albumMode) {
        this.albumMode = albumMode;
    }
}

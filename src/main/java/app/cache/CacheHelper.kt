/*
 * Keeps brand lists and city data in memory, in serialized files and in shared preferences. init
 * must run before anything else: it stores the application context, opens the preferences file,
 * sets defaultPath under the cache directory and parses city JSON into Data. loadBrands serves
 * brands from memory first, then from two serialized DiskCache files under defaultPath that are
 * checked against the current brand cache version, and finally from DataLoader. Results from
 * DataLoader are written back to disk in the background. readFromFile treats any file more than
 * one day old as expired and deletes it.
 */
package app.cache

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.WorkerThread
import app.extensions.isBlankOrNull
import com.brasalor.R
import com.brasalor.data.BrandInfo
import com.brasalor.data.CityInfo
import com.brasalor.data.Data
import com.brasalor.data.DataLoader
import com.brasalor.data.DiskCache
import com.brasalor.data.ProvinceInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject
import org.jetbrains.anko.doAsync

/**
 * Only the application context taken in init is held, so the static field outlives no activity.
 */
@SuppressLint("StaticFieldLeak")
object CacheHelper {

    /**
     * These lateinit fields are set only by init, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var cacheSp: SharedPreferences
    lateinit var defaultPath: File

    /**
     * An empty list means nothing is loaded yet, so if DataLoader returns no brands, every call
     * repeats the disk and loader lookup.
     */
    private var brandCache: List<BrandInfo> = mutableListOf()

    /**
     * Must run off the main thread because it may read two files and query DataLoader
     * synchronously. Only the file writes are deferred, so the caller gets its list without
     * waiting for them. If the loader returns an empty list, nothing is cached and the current,
     * still empty, brandCache is returned.
     */
    @JvmStatic
    @WorkerThread
    fun loadBrands(): List<BrandInfo> {
        if (brandCache.isNotEmpty()) {
            return brandCache
        }

        /**
         * 检查Disk是否有车型数据缓存
         */
        val brandCacheFile = File(defaultPath, "carBrands")
        // The brand list and its initials are kept in separate files, but they are used only as a
        // pair: if either is missing or fails isInvalid, both are rebuilt.
        val initialCacheFile = File(defaultPath, "brandInitials")
        var brandInfo: DiskCache<Serializable>? = readDiskCache(brandCacheFile)
        var brandInitials: DiskCache<Serializable>? = readDiskCache(initialCacheFile)

        // This is -1 when the online info or any field on its path is null, and it is the version
        // stamped on newly written caches.
        val cacheVersion = getCacheVersion()

        if (brandInfo == null || brandInfo.isInvalid(cacheVersion) || brandInitials == null || brandInitials.isInvalid(cacheVersion)) {
            val brandList = ArrayList(DataLoader.getInstance(context).carBrandList)

            if (brandList.isNotEmpty()) {
                brandCache = brandList
                brandInfo = DiskCache(cacheVersion, brandList)
                val initials = ArrayList(DataLoader.getInstance(context).brandInitials)
                brandInitials = DiskCache(cacheVersion, initials)

                // Both files are written on a background thread after this method has returned, so
                // a call in the meantime can still find the old files on disk.
                doAsync {
                    brandCacheFile.run { saveCache(brandInfo, this) }
                    initialCacheFile.run { saveCache(brandInitials, this) }
                }
            }

        } else {
            // When restoring from disk, the initials are also pushed into DataLoader, so the
            // loader's initials match the cached brands.
            this.brandCache = brandInfo.data as List<BrandInfo>
            DataLoader.setBrandInitials(brandInitials.data as List<Nothing>)
        }

        return brandCache
    }

    /**
     * 从SP中加载城市信息，如果SP中没有缓存，就使用app内部的json文件来初始化
     */
    private fun loadCityData() {
        // Start time, used only for the duration in the log line below.
        val from = System.currentTimeMillis()

        val provinces = mutableListOf<ProvinceInfo>()
        val cities = mutableListOf<CityInfo>()

        var jsonString = cacheSp.getString("city_json", null)

        // True when the preferences hold no usable city JSON; in that case the bundled raw
        // resource is parsed instead.
        val useInnerJson = isBlankOrNull(jsonString)

        jsonString = if (useInnerJson) {
            readRawCityJson()
        } else {
            jsonString
        }


        // Never null here, because readRawCityJson returns "" on failure. That "" fails parsing
        // and Data receives empty lists; a stored value that fails parsing falls back to the
        // bundled resource.
        if (!parseCityJson(jsonString!!, provinces, cities) && !useInnerJson) {
            // parseCityJson adds entries as it goes, so a parse that fails partway leaves partial
            // lists that must be cleared before the fallback parse.
            provinces.clear()
            cities.clear()
            parseCityJson(readRawCityJson(), provinces, cities)
        }

        Data.updateCityData(provinces, cities)
        Log.i("CacheHelper", "Load city form ${if (useInnerJson) "app inner json" else "cache, time:${System.currentTimeMillis() - from}"}")
    }

    /**
     * Reads the whole raw resource as one string and returns "" on IOException, so callers never
     * get null.
     */
    private fun readRawCityJson(): String {
        return try {
            context.resources.openRawResource(R.raw.city).bufferedReader().use { it.readText() }
        } catch (ignore: IOException) {
            ignore.printStackTrace()
            ""
        }
    }

    /**
     * Runs loadCityData synchronously, so the calling thread pays for reading and parsing the city
     * JSON.
     */
    fun init(application: Application) {
        context = application.applicationContext
        cacheSp = context.getSharedPreferences("car300_sp_cache", Context.MODE_PRIVATE)
        defaultPath = File(context.cacheDir, "car300_disk_cache")

        loadCityData()
    }

    /**
     * 解析城市信息的json格式数据
     * @param jsonString 城市信息的json格式数据
     * @param provinces 解析完省份数据将会填充到这个容器
     * @param cities 解析完城市数据将会填充到这个容器
     * @return 如果解析成功返回true，否则返回false
     */
    private fun parseCityJson(jsonString: String, provinces: MutableList<ProvinceInfo>, cities: MutableList<CityInfo>): Boolean {
        // Expects an "initial" array of keys; each key names an array in "provinces" holding
        // province objects, and each of those has a "city_list". Provinces come out in the order
        // of the initial array. Every city goes into both the flat cities list and its province's
        // cityList, with the province id and name copied onto it. Only JSONException is caught,
        // and entries added before a failure remain in the lists.
        try {
            val json = JSONObject(jsonString)
            val initial = json.optJSONArray("initial")
            val provincesJson = json.optJSONObject("provinces")

            initial.apply {
                for (i in 0.until(length())) {
                    // 省份列表
                    val provinceJsonList = provincesJson.optJSONArray(initial.optString(i))
                    provinceJsonList.apply {
                        for (j in 0.until(length())) {
                            // 具体省份信息
                            val provinceJson = provinceJsonList.optJSONObject(j)
                            val province = ProvinceInfo()
                            province.provinceId = provinceJson.optInt("prov_id")
                            province.provinceName = provinceJson.optString("prov_name").trim()
                            province.sld = provinceJson.optString("initial").trim()
                            provinces.add(province) // 缓存省份信息

                            val cityList = ArrayList<CityInfo>()
                            val cityJsonList = provinceJson.optJSONArray("city_list")
                            cityJsonList.apply {
                                for (k in 0 until length()) {
                                    val cityJson = cityJsonList.optJSONObject(k)
                                    val city = CityInfo()
                                    var name: String = cityJson.optString("city_name").trim()
                                    // This is the only name rewrite; every other city name is kept
                                    // as trimmed.
                                    if (name == "吉林") {
                                        name = "吉林市"
                                    }
                                    city.cityName = name
                                    city.id = cityJson.optInt("city_id")
                                    city.initial = cityJson.optString("initial").trim()
                                    city.plate_prefix = cityJson.optString("all_plate_prefix").trim()
                                    city.provinceId = province.provinceId
                                    city.provinceName = province.provinceName

                                    cities.add(city)
                                    cityList.add(city)
                                }
                            }
                            province.cityList = cityList
                        }
                    }
                }
            }

            return true
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 读取磁盘缓存，如果缓存无效，删除缓存文件
     */
    private fun <T : Serializable> readDiskCache(cacheFile: File): DiskCache<T>? {
        // The runtime check covers only DiskCache itself, not T. A file holding any other class is
        // deleted and treated as absent.
        return try {
            readFromFile<Serializable>(cacheFile) as DiskCache<T>?
        } catch (cause: ClassCastException) {
            cause.printStackTrace()
            deleteCache(cacheFile)
            null
        }
    }

    /**
     * Returns null for a missing path, a directory, an expired file or a read error; it deletes
     * the file in the last two cases.
     */
    private fun <T : Serializable> readFromFile(path: File): T? {
        if (!path.exists()) {
            Log.i("CacheHelper", "load path: ${path.absolutePath} un exists")
            return null
        }

        if (path.isDirectory) {
            Log.i("CacheHelper", "load path: ${path.absolutePath} is directory")
            return null
        }

        // The file counts as valid only if it was modified within the last 86,400,000 ms (24
        // hours) and not at or after the current time. For example, a file written 25 hours ago
        // has an age of 90,000,000, so it is deleted.
        val age = System.currentTimeMillis() - path.lastModified()
        if (age <= 0 || age > 86400000L) {
            path.delete()
            Log.i("CacheHelper", "cache Invalid, path: ${path.absolutePath}")
            return null
        }

        var inputStream: ObjectInputStream? = null
        try {
            inputStream = ObjectInputStream(FileInputStream(path))
            val obj = inputStream.readObject() as? Serializable
            Log.i("CacheHelper", "load Cache, path: ${path.absolutePath}")
            @Suppress("UNCHECKED_CAST")
            return obj as T?
        } catch (ex: IOException) {
            ex.printStackTrace()
            deleteCache(path)
        } finally {
            try {
                inputStream?.close()
            } catch (ignore: IOException) {

            }
        }

        return null
    }

    private fun getCacheVersion(): Long {
        return DataLoader.getHomeOnlineInfo()?.cache_version?.brand ?: -1L;
    }

    /**
     * A null object writes nothing. A missing file is created together with its parent
     * directories, and an existing file is overwritten completely.
     */
    private fun saveCache(obj: Serializable?, path: File) {
        if (obj == null) {
            return
        }

        var out: ObjectOutputStream? = null
        try {
            if (!path.exists()) {
                path.parentFile.mkdirs()
                path.createNewFile()
            }

            if (path.isDirectory) {
                Log.i("CacheHelper", "save path: ${path.absolutePath} isDirectory")
                return
            }

            out = ObjectOutputStream(FileOutputStream(path))
            out.writeObject(obj)
            Log.i("CacheHelper", "save Cache, path: ${path.absolutePath}")
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (ignore: IOException) {

            }
        }
    }


    /**
     * Logs only when the delete succeeds; a file that is already gone is skipped quietly.
     */
    private fun deleteCache(path: File) {
        if (path.delete()) {
            Log.i("CacheHelper", "delete cache, path: ${path.absolutePath}")
        }
    }

}

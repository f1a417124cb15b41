/*
 * Holds the shared HTTP settings and offers request helpers built on Retrofit, OkHttp and RxJava
 * 2. The Retrofit instance is built on the first createService call from baseUrl, the timeouts and
 * both interceptor lists, and is then cached. Those settings must therefore be in place before the
 * first service or request is made. The api service is created lazily the same way. get, post,
 * postMultipart and downloadFile call it and flatMap each response through
 * ObservableUtils.transform or writeBodyToFile.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.logging.Level

object NetworkManager {

    /**
     * Stored by createService after the first build. While it is set, later changes to baseUrl,
     * the timeouts or the interceptors have no effect.
     */
    var retrofit: Retrofit? = null

    @JvmStatic
    var baseUrl: String? = null

    /**
     * Added with addInterceptor, in list order, after the logging interceptor.
     */
    val interceptors: ArrayList<Interceptor> = arrayListOf(RequestInterceptor())

    /**
     * Registered as OkHttp network interceptors, so they run after the application interceptors
     * and closer to the network exchange.
     */
    val networkInterceptors: ArrayList<Interceptor> = arrayListOf(ChainInterceptor())

    /**
     * Built on first use through createService, which also builds Retrofit if none is cached yet.
     */
    private val api: ApiService by lazy { createService<ApiService>() }

    val params = hashMapOf<String, String>()
    val headers = hashMapOf<String, String>()
    /**
     * All three timeouts are in seconds and are read only when the OkHttp client is built.
     */
    var connectTimeout = 10L
    var readTimeout = 10L
    var writeTimeout = 10L

    @JvmStatic
    var responseTransformer: (String) -> String = { it }

    /**
     * 创建api
     */
    inline fun <reified T> createService() = createService(T::class.java)

    @JvmStatic
    fun createDownloadHelper() = DownloadHelper()

    @JvmStatic
    fun createGetHelper() = GetRequestBuilder()

    @JvmStatic
    fun createPostHelper() = PostRequestBuilder()

    @JvmStatic
    fun createMultipartHelper() = MultipartRequestBuilder()

    private fun buildRetrofit(): Retrofit {
        // Fails with a NullPointerException when baseUrl was not set before the first service was
        // requested.
        if (baseUrl == null) throw NullPointerException("baseUrl不能为空")
        val loggingInterceptor =
            LoggingInterceptor("DJB").apply {
                // The logging interceptor is added ahead of the other application interceptors,
                // with its level set to NONE.
                setLevel(LoggingInterceptor.Level.NONE)
                setJulLevel(Level.INFO)
            }

        val client =
            OkHttpClient.Builder().run {
                connectTimeout(this@NetworkManager.connectTimeout, TimeUnit.SECONDS)
                readTimeout(this@NetworkManager.readTimeout, TimeUnit.SECONDS)
                writeTimeout(this@NetworkManager.writeTimeout, TimeUnit.SECONDS)

                addInterceptor(loggingInterceptor)
                for (i in interceptors) {
                    addInterceptor(i)
                }
                for (i in networkInterceptors) {
                    addNetworkInterceptor(i)
                }
                build()
            }

        return Retrofit.Builder().apply {
            baseUrl(this@NetworkManager.baseUrl!!)
            client(client)
            // Scalars is registered before Gson, so String and primitive bodies are converted as
            // plain text. Retrofit tries converter factories in the order they were added.
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.build()
    }

    fun <T> createService(clazz: Class<T>): T {
        // Reuses the cached Retrofit, or builds one and stores it before creating the service.
        return (retrofit ?: buildRetrofit()).also { retrofit = it }.create(clazz)
    }

    fun post(url: String, map: Map<String, String>, heads: Map<String, String>, onTransformer: (String) -> String): Observable<String> {
        val disposable = api
            .doPost(url, map, heads)
            .flatMap(PostResultMapper(onTransformer))
        return disposable
    }

    fun postMultipart(url: String, map: Map<String, Any>, heads: Map<String, String>, onTransformer: (String) -> String): Observable<String> {
        // This local map holds only the text fields and is separate from the object's params
        // property.
        val params = hashMapOf<String, String>()
        val imgs = arrayListOf<MultipartBody.Part>()
        // For example, {name: "a", img: File("/x/p.jpg")} puts name into the text map and creates
        // one part named img with file name p.jpg. Any other value type throws before a request is
        // made.
        for (entry in map) {
            val key = entry.key
            val value = entry.value
            if (value is String) {
                params[key] = value
            } else if (value is File) {
                val body: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), value)
                imgs.add(MultipartBody.Part.createFormData(key, value.name, body))
            } else {
                throw RuntimeException("图文上传 value必须为String or file")
            }
        }

        val disposable = api
            .doLoad(url, params, imgs, heads)
            .flatMap(UploadResultMapper(onTransformer))
        return disposable
    }


    /**
     * The response string and the caller's transformer are handed to ObservableUtils.transform.
     */
    private class UploadResultMapper(private val transformer: (String) -> String) : Function<String, Observable<String>> {
        override fun apply(it: String): Observable<String> {
            return ObservableUtils.transform(it, transformer)
        }
    }

    @JvmStatic
    fun putHeader(key: String, value: String) = headers.put(key, value)

    fun get(url: String, map: Map<String, String>, heads: Map<String, String>, onTransformer: (String) -> String): Observable<String> {
        val disposable = api
            .doGet(url, map, heads)
            .flatMap(GetResultMapper(onTransformer))
        return disposable
    }

    fun downloadFile(url: String, filePath: String, map: Map<String, String>, heads: Map<String, String>): Observable<Float> {
        val disposable = api
            .downloadFile(url, map, heads)
            .flatMap(DownloadMapper(filePath))
        return disposable
    }

    private class DownloadMapper(private val filePath: String) : Function<ResponseBody, Observable<Float>> {
        override fun apply(it: ResponseBody): Observable<Float> {
            return writeBodyToFile(it, getOrCreateFile(filePath))
        }
    }

    /**
     * Passes the response string and the caller's transformer to ObservableUtils.transform.
     */
    private class PostResultMapper(private val transformer: (String) -> String) : Function<String, Observable<String>> {
        override fun apply(it: String): Observable<String> {
            return ObservableUtils.transform(it, transformer)
        }
    }

    /**
     * Passes the GET response string and the transformer to ObservableUtils.transform.
     */
    private class GetResultMapper(private val transformer: (String) -> String) : Function<String, Observable<String>> {
        override fun apply(it: String): Observable<String> {
            return ObservableUtils.transform(it, transformer)
        }
    }

}

/*
 * A Retrofit interface with four RxJava calls: a form POST, a multipart upload, a GET and a
 * streamed download. Each call takes its own url and a header map. @JvmSuppressWildcards keeps
 * Kotlin from emitting wildcard types for the Map and List parameters, which Retrofit can't
 * handle.
 */
package unnamed

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The calls NetworkManager makes; every url is absolute or relative to NetworkManager.baseUrl.
 */
@JvmSuppressWildcards
interface ApiService {
    /**
     * The map entries are sent as the url-encoded form body.
     */
    @FormUrlEncoded
    @POST
    fun doPost(@Url url: String, @FieldMap map: Map<String, String>, @HeaderMap heads: Map<String, String>): Observable<String>

    /**
     * Each PartMap entry becomes its own part, sent together with the pre-built parts, such as
     * files.
     */
    @Multipart
    @POST
    fun doLoad(
        @Url url: String, @PartMap params: Map<String, String>, @Part parts: List<MultipartBody.Part>,
        @HeaderMap heads: Map<String, String>
    ): Observable<String>

    /**
     * The map entries are added to the url as query parameters.
     */
    @GET
    fun doGet(@Url url: String, @QueryMap map: Map<String, String>, @HeaderMap heads: Map<String, String>): Observable<String>

    @Streaming
    @GET
    fun downloadFile(@Url url: String, @QueryMap map: Map<String, String>, @HeaderMap heads: Map<String, String>): Observable<ResponseBody>
}

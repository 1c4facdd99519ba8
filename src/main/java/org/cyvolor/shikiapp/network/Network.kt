/*
 * Holds the app's HTTP clients and a Paging source for the site's page-numbered lists. Network
 * shares one OkHttp client, which adds the Bearer token, between a Retrofit Api and an Apollo
 * client. It rebuilds both whenever Preferences.server has changed, checking on every access.
 * PageSource asks its loader for pages 1, 2, 3 and so on until a short page. paged wraps that
 * source in a Pager flow whose page size equals the loader's limit.
 */
package org.cyvolor.shikiapp.network

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.network.okHttpClient
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient
import org.cyvolor.shikiapp.utils.Preferences
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The clients of the site's API. Both are built for the current Preferences.server and built again
 * when it changes; the one OkHttp client sends the stored token.
 */
object Network {
    /**
     * Reads the token on every request, so signing in or out takes effect without rebuilding any
     * client; with no token, the request goes out unchanged.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = Preferences.token
            val request = chain.request()
            chain.proceed(
                if (token == null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .build()

    /**
     * Makes Kotlin camelCase properties match the site's snake_case keys in both directions, e.g.
     * userRate and user_rate.
     */
    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    /**
     * Starts as null, so the first access to api or apollo always builds both clients.
     */
    private var server: String? = null
    private lateinit var retrofitApi: Api
    private lateinit var apolloClient: ApolloClient

    /**
     * The lock keeps concurrent readers from building twice or reading a client half-replaced by
     * update.
     */
    val api: Api
        get() = synchronized(this) { update(); retrofitApi }

    val apollo: ApolloClient
        get() = synchronized(this) { update(); apolloClient }

    private fun update() {
        // Trimming makes "host" and "host/" count as the same server, and then exactly one "/" is
        // appended for Retrofit, which requires its base URL to end with a slash.
        val current = Preferences.server.trimEnd('/')
        if (current == server) return
        retrofitApi = Retrofit.Builder()
            .baseUrl("$current/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(Api::class.java)
        // GraphQL goes to api/graphql on the same server and through the same client, so it
        // carries the token too.
        apolloClient = ApolloClient.Builder().serverUrl("$current/api/graphql").okHttpClient(client).build()
        // Set only after both builds succeed, so a failed build is retried on the next access.
        server = current
    }
}

/** The site's paging: pages count from 1, and a page shorter than the limit is the last one. */
class PageSource<T : Any>(
    private val limit: Int,
    private val loader: suspend (page: Int, limit: Int) -> List<T>
) : PagingSource<Int, T>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        // A null key means the first load, which starts at page 1.
        val page = params.key ?: 1
        return try {
            val items = loader(page, limit)
            // No previous key, because pages are only appended. With limit 20, a 20-item page 3
            // asks for page 4 next, while a 12-item page ends the list. An exactly full last page
            // costs one more request, whose shorter result ends it.
            LoadResult.Page(items, null, if (items.size < limit) null else page + 1)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation stops the coroutine instead of showing up as a load
            // error.
            throw e
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * A refresh always restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
}

/**
 * pageSize and initialLoadSize both equal limit, so the first load fetches exactly one page. The
 * factory builds a fresh PageSource for each refresh, because Paging does not reuse a source once
 * it has been invalidated.
 */
fun <T : Any> paged(limit: Int = 20, loader: suspend (page: Int, limit: Int) -> List<T>): Flow<PagingData<T>> =
    Pager(PagingConfig(pageSize = limit, initialLoadSize = limit, enablePlaceholders = false)) {
        PageSource(limit, loader)
    }.flow

package app.config.receiver

import app.local.datasource.store.LocalDataSource
import app.remote.datasource.FeedbackRepositoryImpl
import app.remote.datasource.MainDataSource
import app.remote.datasource.RemoteDataSource
import app.remote.datasource.SplashDataSource
import app.remote.datasource.WeatherRepositoryImpl
import org.koin.dsl.module

/**
 * Each single is built once, on first request; every get() fails at runtime unless a loaded module
 * declares a matching type.
 */
val receiverModule = module {
    single {
        WeatherRepositoryImpl(
            apiService = get(),
        )
    }
    single {
        FeedbackRepositoryImpl(
            resultHandler = get(),
            apiService = get(),
        )
    }
    single { SplashDataSource(get()) }
    single { MainDataSource(get()) }
    single { RemoteDataSource(get()) }
    single { LocalDataSource(get()) }
}

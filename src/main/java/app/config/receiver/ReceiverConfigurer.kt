/*
 * Declares Koin modules that build repositories, data sources and view models, with each get()
 * resolving its dependency by type when the definition is first requested.
 */
package app.config.receiver

import app.remote.datasource.FeedbackRepositoryImpl
import app.remote.datasource.MainDataSource
import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource as RemoteDataSource
import app.remote.datasource.SplashDataSource
import app.remote.datasource.WeatherRepositoryImpl
import com.app.weather.auth.AuthViewModel
import com.mirero.weather.WeatherViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val receiverModule = module {
    // Each single is built once per Koin container on first request and then shared, so
    // declaration order inside the module doesn't matter.
    single {
        WeatherRepositoryImpl(
            weatherYXRemoteDataSource = get(),
        )
    }
    single {
        FeedbackRepositoryImpl(
            feedbackYXRemoteDataSource = get(),
        )
    }
    single { SplashDataSource(get()) }
    single { MainDataSource(get()) }
    // Needs no arguments.
    single { RemoteDataSource() }
}

/**
 * The view models the screens ask for with getViewModel, each with the remote data source.
 */
val viewModelModule = module {
    viewModel { WeatherViewModel(get()) }
    viewModel { AuthViewModel(get()) }
}

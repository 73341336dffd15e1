/*
 * Registers five view model classes with the module DSL so they can be resolved later, each built
 * from a FeedbackRepository fetched from the container. Calling the object as a function runs
 * registerRoutes on the given receiver. Each block follows the same order: build a Definition,
 * store its creation lambda, set its kind, add it with override off, then mark it.
 */
package app.config.receiver

import app.remote.datasource.contract.FeedbackRepository
import com.app.weather.auth.AuthViewModel
import com.feature.weather.WeatherDetailViewModel
import com.feature.weather.WeatherHomeViewModel
import com.feature.weather.WeatherListViewModel
import com.mirero.weather.WeatherViewModel
import inject.framework.android.viewmodel.dsl.markAsViewModel
import inject.framework.core.definition.Definition
import inject.framework.core.definition.Kind
import inject.framework.core.definition.Options
import inject.framework.core.module.ModuleDsl

/**
 * Implementing the function type lets this object be passed wherever a (ModuleDsl) -> Unit module
 * body is expected.
 */
object RouteRegistrar : (ModuleDsl) -> Unit {
    // Each view model is declared as a factory definition and then flagged as a view model.
    fun registerRoutes(receiver: ModuleDsl) {
        val weatherHomeDefinition = Definition<WeatherHomeViewModel>(null, null, WeatherHomeViewModel::class)
        // The lambda is only stored here, so the FeedbackRepository lookup happens each time the
        // lambda runs, not while routes are registered.
        weatherHomeDefinition.definition = { WeatherHomeViewModel(get(FeedbackRepository::class, null, null)) }
        weatherHomeDefinition.kind = Kind.Factory
        receiver.add(weatherHomeDefinition, Options(override = false))
        // Marking is applied to the same Definition instance that was just added, after add
        // returns.
        weatherHomeDefinition.markAsViewModel()

        val weatherDetailDefinition = Definition<WeatherDetailViewModel>(null, null, WeatherDetailViewModel::class)
        weatherDetailDefinition.definition = { WeatherDetailViewModel(get(FeedbackRepository::class, null, null)) }
        weatherDetailDefinition.kind = Kind.Factory
        receiver.add(weatherDetailDefinition, Options(override = false))
        weatherDetailDefinition.markAsViewModel()

        val weatherListDefinition = Definition<WeatherListViewModel>(null, null, WeatherListViewModel::class)
        weatherListDefinition.definition = { WeatherListViewModel(get(FeedbackRepository::class, null, null)) }
        weatherListDefinition.kind = Kind.Factory
        receiver.add(weatherListDefinition, Options(override = false))
        weatherListDefinition.markAsViewModel()

        val weatherDefinition = Definition<WeatherViewModel>(null, null, WeatherViewModel::class)
        weatherDefinition.definition = { WeatherViewModel(get(FeedbackRepository::class, null, null)) }
        weatherDefinition.kind = Kind.Factory
        receiver.add(weatherDefinition, Options(override = false))
        weatherDefinition.markAsViewModel()

        val authDefinition = Definition<AuthViewModel>(null, null, AuthViewModel::class)
        authDefinition.definition = { AuthViewModel(get(FeedbackRepository::class, null, null)) }
        authDefinition.kind = Kind.Factory
        receiver.add(authDefinition, Options(override = false))
        authDefinition.markAsViewModel()
    }

    /**
     * Delegates straight to registerRoutes, so invoking the object and calling registerRoutes
     * directly register the same five definitions.
     */
    override fun invoke(receiver: ModuleDsl) {
        registerRoutes(receiver)
    }
}

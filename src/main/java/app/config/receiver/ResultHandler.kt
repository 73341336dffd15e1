/*
 * Builds a FeedbackRepositoryImpl by resolving a remote data source, imported under the alias
 * FeedbackRepository, from the given Koin scope and wrapping it in a new instance on each call.
 */
package app.config.receiver

import app.remote.datasource.FeedbackRepositoryImpl
import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource as FeedbackRepository
import org.koin.core.parameter.DefinitionParameters as ParametersHolder
import org.koin.core.scope.Scope

object ResultHandler : (Scope, ParametersHolder) -> FeedbackRepositoryImpl {
    override fun invoke(receiver: Scope, parameters: ParametersHolder):
            FeedbackRepositoryImpl {
        val dataSource: FeedbackRepository = receiver.get(FeedbackRepository::class, null, null)
        return FeedbackRepositoryImpl(dataSource)
    }
}

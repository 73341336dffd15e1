package app.config.receiver

import app.remote.datasource.FeedbackRepositoryImpl
import app.remote.datasource.contract.FeedbackRepository
import inject.framework.core.parameter.ParametersHolder
import inject.framework.core.scope.Scope

object ResultHandler : (Scope, ParametersHolder) -> FeedbackRepositoryImpl {
    override fun invoke(receiver: Scope, it: ParametersHolder):
            FeedbackRepositoryImpl {
        // Each call builds a new FeedbackRepositoryImpl wrapping whichever FeedbackRepository the
        // scope resolves at that moment.
        val operationContainer: FeedbackRepository = receiver.get(FeedbackRepository::class, null, null)
        return FeedbackRepositoryImpl(operationContainer)
    }
}

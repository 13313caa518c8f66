package com.pridalio.android.gamebase.base.f

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * SDK 전체에서 공유하는 부모 job 설정
 * See [Job].
 */
class JobScope {
    companion object {
        /**
         * 실행되는 코루틴들의 부모 [Job]
         */
        private var job: Job = Job()

        /**
         * [job]을 취소한 후 새로 생성
         */
        fun resetJob() {
            // Cancelling the old parent also cancels every coroutine launched under it; later
            // launches attach to the new job.
            job.cancel()
            job = Job()
        }

        /**
         * 공통 [job]을 부모로 하여 [Dispatchers.Default]에서 [block]을 실행한다.
         *
         * @param block [CoroutineScope]에 대한 확장 suspend 함수
         * @return 실행된 [Job]
         */
        fun launch(block: suspend CoroutineScope.() -> Unit) : Job {
            // This is the same as launchNamed with no name on Dispatchers.Default.
            return launchNamed(null, Dispatchers.Default, block)
        }

        /**
         * 공통 [job]을 부모로 하여 [dispatcher]에서 [block]을 실행한다.
         *
         * @param dispatcher 실행할 [CoroutineDispatcher]
         * @param block [CoroutineScope]에 대한 확장 suspend 함수
         * @return 실행된 [Job]
         */
        fun launchOn(dispatcher: CoroutineDispatcher,
                     block: suspend CoroutineScope.() -> Unit) : Job {
            return launchNamed(null, dispatcher, block)
        }

        /**
         * 공통 [job]을 부모로 하여 [dispatcher]에서 [block]을 실행한다.
         * [name]이 비어 있지 않으면 [CoroutineName]을 부여한다.
         *
         * @param name [CoroutineName]에 설정된 이름.
         * @param dispatcher 실행할 [CoroutineDispatcher]
         * @param block [CoroutineScope]에 대한 확장 suspend 함수
         * @return 실행된 [Job]
         */
        fun launchNamed(name: String?,
                        dispatcher: CoroutineDispatcher = Dispatchers.Default,
                        block: suspend CoroutineScope.() -> Unit) : Job {
            // A null or empty name leaves the context unchanged instead of adding an empty
            // CoroutineName.
            val coroutineContext = if (name.isNullOrEmpty()) EmptyCoroutineContext else CoroutineName(name)
            // A new scope is built on every call, so the current job is captured at launch time;
            // after resetJob runs, earlier launches still belong to the cancelled job.
            return CoroutineScope(dispatcher + job).launch(context = coroutineContext, block = block)
        }
    }
}

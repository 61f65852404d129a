/*
 * Provides a test double for the BedrockAgentRuntime service built on zio-mock. Each operation has
 * a capability tag, and the compose layer turns a Proxy into a service whose methods forward every
 * call, with its request, to that proxy under the matching tag. Tests build expectations from
 * these tags; the proxy checks each call against them and returns the value, error or stream the
 * expectation supplies. Single-value operations return the proxy effect unchanged, so matching
 * happens when that effect runs. Streaming operations run the proxy at once and hand back the
 * stream it yields.
 */
package zio.aws.bedrockagentruntime

import zio.aws.bedrockagentruntime.model._
import zio.aws.core.aspects.AwsCallAspect
import zio.mock.{Mock, Proxy}
import zio.{URLayer, Unsafe, ZIO, ZLayer}
import software.amazon.awssdk.services.bedrockagentruntime.BedrockAgentRuntimeAsyncClient
import zio.aws.core.AwsError

/**
 * Mock[BedrockAgentRuntime] supplies the Effect and Stream capability base classes used below and
 * the Proxy type consumed by compose. Each nested object is a distinct tag, so an expectation
 * built on one tag matches only calls routed through that tag.
 */
object BedrockAgentRuntimeMock extends Mock[BedrockAgentRuntime] {

  /**
   * Stream tags describe calls whose result is a ZStream of the third type parameter failing with
   * AwsError; the first type parameter is the request the method receives, which expectations can
   * assert on.
   */
  object InvokeInlineAgent
      extends Stream[InvokeInlineAgentRequest, AwsError, AccessDeniedException.ReadOnly]
  object RetrieveAndGenerate
      extends Effect[RetrieveAndGenerateRequest, AwsError, RetrieveAndGenerateResponse.ReadOnly]
  /**
   * InvokeAgent, like InvokeInlineAgent, InvokeFlow, OptimizePrompt and RetrieveAndGenerateStream,
   * declares AccessDeniedException.ReadOnly as its element type, matching the return type of its
   * overriding method in compose; changing one requires changing the other.
   */
  object InvokeAgent extends Stream[InvokeAgentRequest, AwsError, AccessDeniedException.ReadOnly]
  object Rerank      extends Stream[RerankRequest, AwsError, RerankResult.ReadOnly]
  /**
   * Rerank and RerankPaginated share RerankRequest but are separate tags, so an expectation on
   * RerankPaginated is not satisfied by a call to rerank, and vice versa. The same pairing holds
   * for GetAgentMemory, ListInvocationSteps, ListInvocations, ListSessions and Retrieve.
   */
  object RerankPaginated
      extends Effect[RerankRequest, AwsError, RerankResponse.ReadOnly]
  object GetAgentMemory extends Stream[GetAgentMemoryRequest, AwsError, Memory.ReadOnly]
  object GetAgentMemoryPaginated
      extends Effect[GetAgentMemoryRequest, AwsError, GetAgentMemoryResponse.ReadOnly]
  /**
   * Effect tags describe calls that yield one response value or fail with AwsError.
   */
  object DeleteSession extends Effect[DeleteSessionRequest, AwsError, DeleteSessionResponse.ReadOnly]
  object EndSession    extends Effect[EndSessionRequest, AwsError, EndSessionResponse.ReadOnly]
  object PutInvocationStep
      extends Effect[PutInvocationStepRequest, AwsError, PutInvocationStepResponse.ReadOnly]
  object InvokeFlow extends Stream[InvokeFlowRequest, AwsError, AccessDeniedException.ReadOnly]
  object OptimizePrompt
      extends Stream[OptimizePromptRequest, AwsError, AccessDeniedException.ReadOnly]
  object ListInvocationSteps
      extends Stream[ListInvocationStepsRequest, AwsError, InvocationStepSummary.ReadOnly]
  object ListInvocationStepsPaginated
      extends Effect[ListInvocationStepsRequest, AwsError, ListInvocationStepsResponse.ReadOnly]
  object CreateInvocation
      extends Effect[CreateInvocationRequest, AwsError, CreateInvocationResponse.ReadOnly]
  object ListInvocations
      extends Stream[ListInvocationsRequest, AwsError, InvocationSummary.ReadOnly]
  object ListInvocationsPaginated
      extends Effect[ListInvocationsRequest, AwsError, ListInvocationsResponse.ReadOnly]
  object UntagResource
      extends Effect[UntagResourceRequest, AwsError, UntagResourceResponse.ReadOnly]
  object ListTagsForResource
      extends Effect[ListTagsForResourceRequest, AwsError, ListTagsForResourceResponse.ReadOnly]
  object TagResource     extends Effect[TagResourceRequest, AwsError, TagResourceResponse.ReadOnly]
  object GetInvocationStep
      extends Effect[GetInvocationStepRequest, AwsError, GetInvocationStepResponse.ReadOnly]
  object ListSessions extends Stream[ListSessionsRequest, AwsError, SessionSummary.ReadOnly]
  object ListSessionsPaginated
      extends Effect[ListSessionsRequest, AwsError, ListSessionsResponse.ReadOnly]
  object RetrieveAndGenerateStream
      extends Stream[RetrieveAndGenerateStreamRequest, AwsError, AccessDeniedException.ReadOnly]
  object GenerateQuery
      extends Effect[GenerateQueryRequest, AwsError, GenerateQueryResponse.ReadOnly]
  object Retrieve         extends Stream[RetrieveRequest, AwsError, KnowledgeBaseRetrievalResult.ReadOnly]
  object RetrievePaginated
      extends Effect[RetrieveRequest, AwsError, RetrieveResponse.ReadOnly]
  object CreateSession extends Effect[CreateSessionRequest, AwsError, CreateSessionResponse.ReadOnly]
  object GetSession    extends Effect[GetSessionRequest, AwsError, GetSessionResponse.ReadOnly]
  object UpdateSession extends Effect[UpdateSessionRequest, AwsError, UpdateSessionResponse.ReadOnly]
  object DeleteAgentMemory
      extends Effect[DeleteAgentMemoryRequest, AwsError, DeleteAgentMemoryResponse.ReadOnly]

  /**
   * compose requires a Proxy in the environment, which zio-mock builds from the expectations a
   * test composes out of the tags above; the resulting layer provides BedrockAgentRuntime.
   */
  val compose: URLayer[Proxy, BedrockAgentRuntime] = ZLayer {
    ZIO.service[Proxy].flatMap { proxy =>
      // withRuntime captures the runtime of the building fiber so the streaming methods can run
      // proxy effects synchronously at call time, outside any effect.
      withRuntime[Proxy, BedrockAgentRuntime] { rts =>
        // ZIO.succeed only wraps construction of the anonymous service; no call reaches the proxy
        // until a method is invoked.
        ZIO.succeed {
          new BedrockAgentRuntime {
            // The mock holds no SDK client, so api is null; code that reads api from this service
            // receives null rather than a client.
            override val api: BedrockAgentRuntimeAsyncClient =
              null

            // Aspects and their environment are ignored: withAspect returns the same instance, so
            // calls made through the result still go straight to the proxy.
            override def withAspect[R1](
                newAspect: AwsCallAspect[R1],
                r: zio.ZEnvironment[R1]
            ): BedrockAgentRuntime =
              this

            override def invokeInlineAgent(
                request: InvokeInlineAgentRequest
            ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly] =
              // The proxy call for a streaming method runs eagerly on the captured runtime when
              // invokeInlineAgent is called, not when the returned stream is consumed; the
              // expectation is matched here and the stream it supplies is returned.
              Unsafe.unsafe { implicit u =>
                // getOrThrowFiberFailure throws the fiber's failure as an exception if running the
                // proxy effect fails, so an unexpected or mismatched call surfaces at the call
                // site rather than as a stream error.
                rts.unsafe.run(proxy(InvokeInlineAgent, request)).getOrThrowFiberFailure()
              }

            override def retrieveAndGenerate(
                request: RetrieveAndGenerateRequest
            ): zio.IO[AwsError, RetrieveAndGenerateResponse.ReadOnly] =
              // Effect methods return the proxy effect itself, so the expectation is checked only
              // when the caller runs it, and each run counts as a separate call to the mock.
              proxy(RetrieveAndGenerate, request)

            override def invokeAgent(
                request: InvokeAgentRequest
            ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(InvokeAgent, request)).getOrThrowFiberFailure()
              }

            // rerank follows the same eager pattern as invokeInlineAgent, as does every other
            // streaming method in this service.
            override def rerank(
                request: RerankRequest
            ): zio.stream.ZStream[Any, AwsError, RerankResult.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(Rerank, request)).getOrThrowFiberFailure()
              }

            // rerankPaginated is routed under RerankPaginated, not Rerank, so a test must set its
            // expectation on the paginated tag to cover it.
            override def rerankPaginated(
                request: RerankRequest
            ): zio.IO[AwsError, RerankResponse.ReadOnly] =
              proxy(RerankPaginated, request)

            override def getAgentMemory(
                request: GetAgentMemoryRequest
            ): zio.stream.ZStream[Any, AwsError, Memory.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(GetAgentMemory, request)).getOrThrowFiberFailure()
              }

            override def getAgentMemoryPaginated(
                request: GetAgentMemoryRequest
            ): zio.IO[AwsError, GetAgentMemoryResponse.ReadOnly] =
              proxy(GetAgentMemoryPaginated, request)

            override def deleteSession(
                request: DeleteSessionRequest
            ): zio.IO[AwsError, DeleteSessionResponse.ReadOnly] =
              proxy(DeleteSession, request)

            override def endSession(
                request: EndSessionRequest
            ): zio.IO[AwsError, EndSessionResponse.ReadOnly] =
              proxy(EndSession, request)

            override def putInvocationStep(
                request: PutInvocationStepRequest
            ): zio.IO[AwsError, PutInvocationStepResponse.ReadOnly] =
              proxy(PutInvocationStep, request)

            override def invokeFlow(
                request: InvokeFlowRequest
            ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(InvokeFlow, request)).getOrThrowFiberFailure()
              }

            override def optimizePrompt(
                request: OptimizePromptRequest
            ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(OptimizePrompt, request)).getOrThrowFiberFailure()
              }

            // No paging logic runs in the mock; the elements are exactly whatever the matched
            // expectation's stream emits.
            override def listInvocationSteps(
                request: ListInvocationStepsRequest
            ): zio.stream.ZStream[Any, AwsError, InvocationStepSummary.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(ListInvocationSteps, request)).getOrThrowFiberFailure()
              }

            // One proxy call is made per invocation and nothing loops over pages, so each page a
            // test wants to serve needs its own expectation.
            override def listInvocationStepsPaginated(
                request: ListInvocationStepsRequest
            ): zio.IO[AwsError, ListInvocationStepsResponse.ReadOnly] =
              proxy(ListInvocationStepsPaginated, request)

            override def createInvocation(
                request: CreateInvocationRequest
            ): zio.IO[AwsError, CreateInvocationResponse.ReadOnly] =
              proxy(CreateInvocation, request)

            override def listInvocations(
                request: ListInvocationsRequest
            ): zio.stream.ZStream[Any, AwsError, InvocationSummary.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(ListInvocations, request)).getOrThrowFiberFailure()
              }

            override def listInvocationsPaginated(
                request: ListInvocationsRequest
            ): zio.IO[AwsError, ListInvocationsResponse.ReadOnly] =
              proxy(ListInvocationsPaginated, request)

            override def untagResource(
                request: UntagResourceRequest
            ): zio.IO[AwsError, UntagResourceResponse.ReadOnly] =
              proxy(UntagResource, request)

            override def listTagsForResource(
                request: ListTagsForResourceRequest
            ): zio.IO[AwsError, ListTagsForResourceResponse.ReadOnly] =
              proxy(ListTagsForResource, request)

            override def tagResource(
                request: TagResourceRequest
            ): zio.IO[AwsError, TagResourceResponse.ReadOnly] =
              proxy(TagResource, request)

            override def getInvocationStep(
                request: GetInvocationStepRequest
            ): zio.IO[AwsError, GetInvocationStepResponse.ReadOnly] =
              proxy(GetInvocationStep, request)

            override def listSessions(
                request: ListSessionsRequest
            ): zio.stream.ZStream[Any, AwsError, SessionSummary.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(ListSessions, request)).getOrThrowFiberFailure()
              }

            override def listSessionsPaginated(
                request: ListSessionsRequest
            ): zio.IO[AwsError, ListSessionsResponse.ReadOnly] =
              proxy(ListSessionsPaginated, request)

            // retrieveAndGenerateStream uses its own request type and tag, distinct from
            // retrieveAndGenerate, so expectations for the two are never interchangeable.
            override def retrieveAndGenerateStream(
                request: RetrieveAndGenerateStreamRequest
            ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(RetrieveAndGenerateStream, request)).getOrThrowFiberFailure()
              }

            override def generateQuery(
                request: GenerateQueryRequest
            ): zio.IO[AwsError, GenerateQueryResponse.ReadOnly] =
              proxy(GenerateQuery, request)

            // Because the proxy runs eagerly, calling retrieve twice consumes two expectations
            // even if neither returned stream is ever run.
            override def retrieve(
                request: RetrieveRequest
            ): zio.stream.ZStream[Any, AwsError, KnowledgeBaseRetrievalResult.ReadOnly] =
              Unsafe.unsafe { implicit u =>
                rts.unsafe.run(proxy(Retrieve, request)).getOrThrowFiberFailure()
              }

            override def retrievePaginated(
                request: RetrieveRequest
            ): zio.IO[AwsError, RetrieveResponse.ReadOnly] =
              proxy(RetrievePaginated, request)

            // The session methods keep no state between calls; a session returned here is visible
            // to getSession or updateSession only if a test's expectations return it again.
            override def createSession(
                request: CreateSessionRequest
            ): zio.IO[AwsError, CreateSessionResponse.ReadOnly] =
              proxy(CreateSession, request)

            override def getSession(
                request: GetSessionRequest
            ): zio.IO[AwsError, GetSessionResponse.ReadOnly] =
              proxy(GetSession, request)

            override def updateSession(
                request: UpdateSessionRequest
            ): zio.IO[AwsError, UpdateSessionResponse.ReadOnly] =
              proxy(UpdateSession, request)

            // Like every effect method, deleteAgentMemory builds its result lazily, so creating
            // the effect without running it leaves the matching expectation unsatisfied.
            override def deleteAgentMemory(
                request: DeleteAgentMemoryRequest
            ): zio.IO[AwsError, DeleteAgentMemoryResponse.ReadOnly] =
              proxy(DeleteAgentMemory, request)
          }
        }
      }
    }
  }
}

/*
 * Declares the Bedrock agent runtime service as a trait: each operation takes a request case class
 * and answers with a ReadOnly view, or with a stream of them. Operations over a sequence come in
 * pairs: the plain method streams the items one by one, and the Paginated method gives one
 * response object. Every call carries AwsError in its error channel and needs no environment.
 * withAspect yields a service to use in place of this one, so later calls should go through the
 * value it returns.
 */
package zio.aws.bedrockagentruntime

import software.amazon.awssdk.services.bedrockagentruntime.BedrockAgentRuntimeAsyncClient
import zio.aws.bedrockagentruntime.model._
import zio.aws.core.AwsError
import zio.aws.core.aspects.AwsCallAspect

/** The Bedrock Agent Runtime service: one method per operation, as the mock overrides them. */
trait BedrockAgentRuntime {
  /**
   * The SDK async client; the mock service that the spec builds from expectations leaves it null,
   * so code run against the mock must not call through it.
   */
  val api: BedrockAgentRuntimeAsyncClient

  /**
   * Takes an aspect along with the environment that aspect needs. The spec checks that the mock
   * hands back the very same instance, and that calls on it still reach the declared expectations.
   */
  def withAspect[R1](
      newAspect: AwsCallAspect[R1],
      r: zio.ZEnvironment[R1]
  ): BedrockAgentRuntime

  /**
   * This method and others stream items typed as AccessDeniedException.ReadOnly. As the spec shows
   * for invokeAgent, a declared failure on the mock is thrown when the method is called, before
   * any stream exists.
   */
  def invokeInlineAgent(
      request: InvokeInlineAgentRequest
  ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly]

  def retrieveAndGenerate(
      request: RetrieveAndGenerateRequest
  ): zio.IO[AwsError, RetrieveAndGenerateResponse.ReadOnly]

  def invokeAgent(
      request: InvokeAgentRequest
  ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly]

  /**
   * Paired with rerankPaginated: this form emits RerankResult items one at a time, while the
   * paired form returns one RerankResponse. An expectation declared for one of the pair never
   * answers the other.
   */
  def rerank(
      request: RerankRequest
  ): zio.stream.ZStream[Any, AwsError, RerankResult.ReadOnly]

  def rerankPaginated(
      request: RerankRequest
  ): zio.IO[AwsError, RerankResponse.ReadOnly]

  def getAgentMemory(
      request: GetAgentMemoryRequest
  ): zio.stream.ZStream[Any, AwsError, Memory.ReadOnly]

  def getAgentMemoryPaginated(
      request: GetAgentMemoryRequest
  ): zio.IO[AwsError, GetAgentMemoryResponse.ReadOnly]

  /**
   * On the mock, an Effect method with no matching expectation returns an effect that dies rather
   * than failing with AwsError, so handling AwsError alone misses an unexpected call.
   */
  def deleteSession(
      request: DeleteSessionRequest
  ): zio.IO[AwsError, DeleteSessionResponse.ReadOnly]

  def endSession(
      request: EndSessionRequest
  ): zio.IO[AwsError, EndSessionResponse.ReadOnly]

  def putInvocationStep(
      request: PutInvocationStepRequest
  ): zio.IO[AwsError, PutInvocationStepResponse.ReadOnly]

  def invokeFlow(
      request: InvokeFlowRequest
  ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly]

  def optimizePrompt(
      request: OptimizePromptRequest
  ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly]

  def listInvocationSteps(
      request: ListInvocationStepsRequest
  ): zio.stream.ZStream[Any, AwsError, InvocationStepSummary.ReadOnly]

  def listInvocationStepsPaginated(
      request: ListInvocationStepsRequest
  ): zio.IO[AwsError, ListInvocationStepsResponse.ReadOnly]

  def createInvocation(
      request: CreateInvocationRequest
  ): zio.IO[AwsError, CreateInvocationResponse.ReadOnly]

  def listInvocations(
      request: ListInvocationsRequest
  ): zio.stream.ZStream[Any, AwsError, InvocationSummary.ReadOnly]

  def listInvocationsPaginated(
      request: ListInvocationsRequest
  ): zio.IO[AwsError, ListInvocationsResponse.ReadOnly]

  def untagResource(
      request: UntagResourceRequest
  ): zio.IO[AwsError, UntagResourceResponse.ReadOnly]

  def listTagsForResource(
      request: ListTagsForResourceRequest
  ): zio.IO[AwsError, ListTagsForResourceResponse.ReadOnly]

  def tagResource(
      request: TagResourceRequest
  ): zio.IO[AwsError, TagResourceResponse.ReadOnly]

  def getInvocationStep(
      request: GetInvocationStepRequest
  ): zio.IO[AwsError, GetInvocationStepResponse.ReadOnly]

  def listSessions(
      request: ListSessionsRequest
  ): zio.stream.ZStream[Any, AwsError, SessionSummary.ReadOnly]

  def listSessionsPaginated(
      request: ListSessionsRequest
  ): zio.IO[AwsError, ListSessionsResponse.ReadOnly]

  def retrieveAndGenerateStream(
      request: RetrieveAndGenerateStreamRequest
  ): zio.stream.ZStream[Any, AwsError, AccessDeniedException.ReadOnly]

  def generateQuery(
      request: GenerateQueryRequest
  ): zio.IO[AwsError, GenerateQueryResponse.ReadOnly]

  def retrieve(
      request: RetrieveRequest
  ): zio.stream.ZStream[Any, AwsError, KnowledgeBaseRetrievalResult.ReadOnly]

  def retrievePaginated(
      request: RetrieveRequest
  ): zio.IO[AwsError, RetrieveResponse.ReadOnly]

  def createSession(
      request: CreateSessionRequest
  ): zio.IO[AwsError, CreateSessionResponse.ReadOnly]

  def getSession(
      request: GetSessionRequest
  ): zio.IO[AwsError, GetSessionResponse.ReadOnly]

  def updateSession(
      request: UpdateSessionRequest
  ): zio.IO[AwsError, UpdateSessionResponse.ReadOnly]

  def deleteAgentMemory(
      request: DeleteAgentMemoryRequest
  ): zio.IO[AwsError, DeleteAgentMemoryResponse.ReadOnly]
}

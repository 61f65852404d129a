/*
 * Defines every request type as an empty case class, and every response or streamed item as a
 * companion object that holds only a ReadOnly trait. Since a request has no fields, any two
 * requests of one type are equal, and a mock assertion such as anything or nothing decides a match
 * without reading content. The ReadOnly traits declare no members, so one class may implement
 * several, and results compare by that class's equality.
 */
package zio.aws.bedrockagentruntime.model

// The request types that the service methods take.
final case class CreateInvocationRequest()
final case class CreateSessionRequest()
final case class DeleteAgentMemoryRequest()
final case class DeleteSessionRequest()
final case class EndSessionRequest()
final case class GenerateQueryRequest()
final case class GetAgentMemoryRequest()
final case class GetInvocationStepRequest()
final case class GetSessionRequest()
final case class InvokeAgentRequest()
final case class InvokeFlowRequest()
final case class InvokeInlineAgentRequest()
final case class ListInvocationStepsRequest()
final case class ListInvocationsRequest()
final case class ListSessionsRequest()
final case class ListTagsForResourceRequest()
final case class OptimizePromptRequest()
final case class PutInvocationStepRequest()
/**
 * RerankRequest is taken by both rerank and rerankPaginated, so the request type alone does not
 * tell which method an expectation answers; the tag does.
 */
final case class RerankRequest()
final case class RetrieveAndGenerateRequest()
final case class RetrieveAndGenerateStreamRequest()
final case class RetrieveRequest()
final case class TagResourceRequest()
final case class UntagResourceRequest()
final case class UpdateSessionRequest()

// The response and item types that the service methods give, each read through its ReadOnly view.
object AccessDeniedException { trait ReadOnly }
object CreateInvocationResponse { trait ReadOnly }
object CreateSessionResponse { trait ReadOnly }
object DeleteAgentMemoryResponse { trait ReadOnly }
object DeleteSessionResponse { trait ReadOnly }
object EndSessionResponse { trait ReadOnly }
object GenerateQueryResponse { trait ReadOnly }
object GetAgentMemoryResponse { trait ReadOnly }
object GetInvocationStepResponse { trait ReadOnly }
object GetSessionResponse { trait ReadOnly }
object InvocationStepSummary { trait ReadOnly }
object InvocationSummary { trait ReadOnly }
object KnowledgeBaseRetrievalResult { trait ReadOnly }
object ListInvocationStepsResponse { trait ReadOnly }
object ListInvocationsResponse { trait ReadOnly }
object ListSessionsResponse { trait ReadOnly }
object ListTagsForResourceResponse { trait ReadOnly }
/**
 * The item type getAgentMemory streams; the example builds instances whose toString gives their
 * printed names.
 */
object Memory { trait ReadOnly }
object PutInvocationStepResponse { trait ReadOnly }
/**
 * The single result of rerankPaginated, kept apart from RerankResult, the item type rerank
 * streams.
 */
object RerankResponse { trait ReadOnly }
object RerankResult { trait ReadOnly }
object RetrieveAndGenerateResponse { trait ReadOnly }
object RetrieveResponse { trait ReadOnly }
object SessionSummary { trait ReadOnly }
object TagResourceResponse { trait ReadOnly }
object UntagResourceResponse { trait ReadOnly }
object UpdateSessionResponse { trait ReadOnly }

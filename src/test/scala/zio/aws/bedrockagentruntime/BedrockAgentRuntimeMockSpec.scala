/*
 * Checks the expectation-driven mock of the service: each test declares expectations with the
 * mock's tags, builds a layer from them through withService, and calls the service that layer
 * provides. Expectations joined with ++ are used up one per call, and on one tag the first
 * remaining match answers first. A call whose tag and input match nothing left is refused as a
 * defect. Failures and refusals on Stream methods are thrown at call time, not inside the stream.
 */
package zio.aws.bedrockagentruntime

import zio.aws.bedrockagentruntime.BedrockAgentRuntimeMock._
import zio.aws.bedrockagentruntime.model._
import zio.aws.core.AwsError
import zio.aws.core.aspects.AwsCallAspect
import zio.mock.Expectation
import zio.stream.ZStream
import zio.test.Assertion.{anything, nothing}
import zio.test._
import zio.test.junit.JUnitRunnableSpec
import zio.{Chunk, FiberFailure, ZEnvironment, ZIO}

/**
 * Extends four ReadOnly traits so that one case class can be the declared answer for several tags
 * and compare by value in assertions.
 */
private final case class Reply(name: String)
    extends CreateSessionResponse.ReadOnly
    with GetSessionResponse.ReadOnly
    with Memory.ReadOnly
    with RerankResponse.ReadOnly

class BedrockAgentRuntimeMockSpec extends JUnitRunnableSpec {

  private val denied = AwsError("denied")

  /**
   * Each run builds a fresh layer from the expectations, so expectations used up in one test never
   * carry into another.
   */
  private def withService(expectations: Expectation[BedrockAgentRuntime])(
      f: BedrockAgentRuntime => ZIO[Any, Any, TestResult]
  ) = ZIO.serviceWithZIO[BedrockAgentRuntime](f).provide(expectations.toLayer)

  def spec = suite("BedrockAgentRuntimeMock")(
    test("an Effect tag answers its method with the declared response") {
      withService(
        CreateSession(anything, ZIO.succeed(Reply("created"))) ++
          GetSession(anything, ZIO.succeed(Reply("got")))
      ) { service =>
        for {
          created <- service.createSession(CreateSessionRequest())
          got     <- service.getSession(GetSessionRequest())
        } yield assertTrue(created == Reply("created"), got == Reply("got"))
      }
    },
    test("a Stream tag's method streams the declared items in order") {
      val items = Chunk(Reply("a"), Reply("b"), Reply("c"))
      withService(GetAgentMemory(anything, ZIO.succeed(ZStream.fromChunk(items)))) { service =>
        service.getAgentMemory(GetAgentMemoryRequest()).runCollect.map(got => assertTrue(got == items))
      }
    },
    test("a declared failure fails the Effect method's effect and is thrown by the Stream method") {
      withService(CreateSession(anything, ZIO.fail(denied)) ++ InvokeAgent(anything, ZIO.fail(denied))) {
        service =>
          for {
            failed <- service.createSession(CreateSessionRequest()).flip
            // ZIO.attempt is needed because invokeAgent throws a FiberFailure when called instead
            // of returning a failed stream; flip exposes that throwable for the assertion.
            thrown <- ZIO.attempt(service.invokeAgent(InvokeAgentRequest())).flip
          } yield assertTrue(
            failed == denied,
            thrown.is(_.subtype[FiberFailure]).cause.failureOption.contains(denied)
          )
      }
    },
    test("an unanswered call throws from a Stream method; an Effect method's effect dies when run") {
      withService(RerankPaginated(anything, ZIO.succeed(Reply("reranked")))) { service =>
        for {
          // The only expectation is on the RerankPaginated tag, so rerank throws at once, while
          // endSession returns an effect without throwing and only running it through exit shows
          // the die.
          thrown <- ZIO.attempt(service.rerank(RerankRequest())).flip
          effect <- ZIO.attempt(service.endSession(EndSessionRequest()))
          exit   <- effect.exit
        } yield assertTrue(
          thrown.is(_.subtype[FiberFailure]).cause.isDie,
          exit.causeOption.exists(_.isDie)
        )
      }
    },
    test("withAspect hands back the same service, whose calls reach the declared expectations") {
      withService(CreateSession(anything, ZIO.succeed(Reply("created")))) { service =>
        val aspected = service.withAspect(new AwsCallAspect[Any] {}, ZEnvironment.empty)
        aspected.createSession(CreateSessionRequest()).map { created =>
          assertTrue(aspected eq service, created == Reply("created"), service.api == null)
        }
      }
    },
    suite("matching a call to an expectation")(
      test("an assertion that rejects the input leaves the call unanswered") {
        // nothing rejects every input, so no expectation matches and the call dies even though its
        // tag has a declared answer.
        withService(CreateSession(nothing, ZIO.succeed(Reply("created")))) { service =>
          service.createSession(CreateSessionRequest()).exit.map { exit =>
            assertTrue(exit.causeOption.exists(_.isDie))
          }
        }
      },
      test("each expectation answers one call, so two on one tag answer two calls in turn") {
        withService(
          GetSession(anything, ZIO.succeed(Reply("first"))) ++
            GetSession(anything, ZIO.succeed(Reply("second")))
        ) { service =>
          // get is one effect value run three times; each run uses up the first remaining
          // GetSession expectation, giving first, then second, then a die.
          val get = service.getSession(GetSessionRequest())
          for {
            first  <- get
            second <- get
            third  <- get.exit
          } yield assertTrue(
            first == Reply("first"),
            second == Reply("second"),
            third.causeOption.exists(_.isDie)
          )
        }
      }
    )
  )
}

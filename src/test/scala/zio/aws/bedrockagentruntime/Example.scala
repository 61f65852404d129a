/*
 * Runs a small program against a service built from two expectations: createSession prints as
 * session-1, and getAgentMemory streams two items printed as memory-a, memory-b. endSession has no
 * expectation, so its effect dies. catchAllDefect turns that defect into a refused line carrying
 * the defect's message, which lets the program reach its last print.
 */
package zio.aws.bedrockagentruntime

import zio.aws.bedrockagentruntime.model._
import zio.stream.ZStream
import zio.test.Assertion.anything
import zio.{Console, Runtime, Unsafe, ZIO}

/** The README's example: declares expectations, calls the service built from them, prints the answers. */
object Example {
  def main(args: Array[String]): Unit = {
    val session = new CreateSessionResponse.ReadOnly { override def toString = "session-1" }
    def memory(id: String) = new Memory.ReadOnly { override def toString = s"memory-$id" }
    val expectations =
      BedrockAgentRuntimeMock.CreateSession(anything, ZIO.succeed(session)) ++
        BedrockAgentRuntimeMock.GetAgentMemory(anything, ZIO.succeed(ZStream(memory("a"), memory("b"))))

    val program = for {
      service  <- ZIO.service[BedrockAgentRuntime]
      created  <- service.createSession(CreateSessionRequest())
      _        <- Console.printLine(s"createSession: $created")
      memories <- service.getAgentMemory(GetAgentMemoryRequest()).runCollect
      _        <- Console.printLine(s"getAgentMemory: ${memories.mkString(", ")}")
      ended <- service
        .endSession(EndSessionRequest())
        .as("answered")
        .catchAllDefect(defect => ZIO.succeed(s"refused (${defect.getMessage})"))
      _ <- Console.printLine(s"endSession, which no expectation answers: $ended")
    } yield ()

    Unsafe.unsafe { implicit u =>
      // getOrThrowFiberFailure rethrows anything the defect handler left uncaught, so main ends
      // with an exception instead of silently.
      Runtime.default.unsafe.run(program.provide(expectations.toLayer)).getOrThrowFiberFailure()
    }
  }
}

// Stand-in for the zio-mock library's Mock, which no registry here serves: the tags, the declared
// expectations and the layer built from them, only as far as BedrockAgentRuntimeMock uses them.
package zio.mock

import scala.language.existentials
import zio.{IO, Ref, Runtime, ULayer, URIO, URLayer, ZIO, ZLayer}
import zio.stream.ZStream
import zio.test.Assertion

abstract class Mock[R] { self =>

  val compose: URLayer[Proxy, R]

  def withRuntime[R, A](f: Runtime[R] => URIO[R, A]): URIO[R, A] = ZIO.runtime[R].flatMap(f)

  /** A tag whose expectations answer a call with an `Out`. */
  abstract class Capability[I, E, Out] {
    def apply(assertion: Assertion[I], result: IO[E, Out]): Expectation[R] =
      Expectation(self, List(Expectation.Call(this, assertion, result)))

    override def toString: String = getClass.getName.split('$').last
  }

  abstract class Effect[I, E, A] extends Capability[I, E, A]
  abstract class Stream[I, E, A] extends Capability[I, E, ZStream[Any, E, A]]
}

final case class Expectation[R](mock: Mock[R], calls: List[Expectation.Call[_, _, _]]) {

  def ++(that: Expectation[R]): Expectation[R] = copy(calls = calls ++ that.calls)

  def toLayer: ULayer[R] = ZLayer(Ref.make(calls).map(new Proxy(_))) >>> mock.compose
}

object Expectation {
  final case class Call[I, E, Out](
      tag: Mock[_]#Capability[I, E, Out],
      assertion: Assertion[I],
      result: IO[E, Out]
  )
}

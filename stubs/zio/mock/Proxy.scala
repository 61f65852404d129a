// Stand-in for the zio-mock library's Proxy, which no registry here serves: it answers each call
// with the first unused declared expectation on the called tag whose assertion holds for the input.
package zio.mock

import scala.language.existentials
import zio.{IO, Ref, ZIO}

final class Proxy(pending: Ref[List[Expectation.Call[_, _, _]]]) {

  def apply[I, E, Out](tag: Mock[_]#Capability[I, E, Out], input: I): IO[E, Out] =
    pending.modify { calls =>
      val typed = calls.map(_.asInstanceOf[Expectation.Call[I, E, Out]])
      typed.indexWhere(call => call.tag == tag && call.assertion.test(input)) match {
        case -1 => (ZIO.dieMessage(s"Unexpected call: $tag with $input"), calls)
        case i  => (typed(i).result, calls.patch(i, Nil, 1))
      }
    }.flatten
}

// Stand-in for zio-aws core's AwsError, which no registry here serves: the error type of the calls.
package zio.aws.core

final case class AwsError(message: String)

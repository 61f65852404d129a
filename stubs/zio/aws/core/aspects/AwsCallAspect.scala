// Stand-in for zio-aws core's AwsCallAspect, which no registry here serves: the type withAspect takes.
package zio.aws.core.aspects

trait AwsCallAspect[-R]

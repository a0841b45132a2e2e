package sam.resolver

// What SamResolverHolder is known as: a holder of the resolvers for SAM conversions with a receiver
interface SamWithReceiverResolver

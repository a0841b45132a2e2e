package sam.resolver

// A holder of the resolvers for SAM conversions with a receiver
interface SamWithReceiverResolver

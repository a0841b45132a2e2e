package event

// Posted by the reader when a book has been read, so the shelf refreshes its recent books
class BookReadEvent

// Answers of the Data Exchange server: status 0 is success; any other status is a failure,
// and a ResStr's value then says why.
namespace java com.ralvalor.dec.thrift.datatype

struct ResStr {
    1: i32 status,
    2: string value
}

struct ResBool {
    1: i32 status,
    2: bool value
}

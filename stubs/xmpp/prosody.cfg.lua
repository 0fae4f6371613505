-- Prosody for the app's XMPP jobs and tests: c2s on 127.0.0.1:5222, one VirtualHost, its own data dir and pid.
local dir = "/tmp/chatbot-prosody"
run_as_root = true
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log" }
certificates = "."

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster", "saslauth", "tls", "disco", "carbons", "mam", "ping", "smacks", "posix" }
modules_disabled = { "s2s" }
authentication = "internal_hashed"
c2s_require_encryption = true
allow_registration = false

default_archive_policy = true
archive_expires_after = "never"

VirtualHost "messaging.example"
    ssl = { certificate = "messaging.example.crt", key = "messaging.example.key" }

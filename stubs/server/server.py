#!/usr/bin/env python3
"""Stand-in for the remote servers the app and its VPN SDK call (they can't be had here).

One process, python3 standard library only, on 127.0.0.1:
  HTTP (one port, any base path in front of these):
    GET  .../sl-upgrade-config                            app API: the upgrade model, from data/upgrade-config.json
    GET  .../sl-feedback?email=&content=                  app API: stores the feedback
    POST .../sl-google-play/query-subscription-purchase   app API: looks the purchases up among the known paid
                                                          subscriptions (data/subscriptions.json, none shipped)
    GET  .../pa/v3/dist                                   SDK API: the server list, Coder-encoded
                                                          (Content-Type application/lightsail-encrypted)
    GET  .../conn|disc|cstart|act|api|con2?t=&block=      SDK log server: decodes and stores the block
    POST .../push/token/v1/upsert                         push token server: upserts the token
    GET  /status.json                                     a proxy server's status ({"status":1})
    GET  /generate_204                                    connectivity probe: 204
    GET  /<name>.json                                     interface server: the server list as plain JSON
    /_stub/...                                            for tests: what was received and stored (see --help)
  DNS (UDP and TCP, one port): answers A/AAAA from data/hosts, NXDOMAIN for names not listed.
Every request is recorded (GET /_stub/requests; also appended as JSON lines to --record FILE).
When up, the first stdout line (and --ready-file) is JSON: the ports and the Java system properties that point the
app at this server.

The Coder encoding (shared with com.miderex.sdk.Coder): encoded text = Base64 (RFC 4648, standard alphabet, '='
padding, no line breaks) of the UTF-8 bytes of the plain text. Decoding ignores whitespace, also takes the URL-safe
alphabet ('-', '_') and missing padding.
"""
import argparse, base64, ipaddress, json, os, signal, socket, struct, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
LOG_TYPES = {'api': 'apiCall', 'disc': 'disconnect', 'conn': 'connOverview', 'cstart': 'connectStart',
             'con2': 'realtimeTraffic', 'act': 'sdkInitCount'}


def coder_encode(text):
    return base64.b64encode(text.encode('utf-8')).decode('ascii')


def coder_decode(text):
    s = ''.join(text.split()).replace('-', '+').replace('_', '/')
    return base64.b64decode(s + '=' * (-len(s) % 4), validate=True).decode('utf-8')


class Stub:
    """What the server knows and what it was sent."""

    def __init__(self, data_dir, record_file):
        self.data_dir = data_dir
        self.record_file = record_file
        self.lock = threading.Lock()
        self.port = 0
        self.reset()

    def reset(self):
        with self.lock:
            self.requests, self.feedback, self.push_tokens, self.logs = [], [], {}, []
            self.subscriptions = self.read_json('subscriptions.json')

    def read_json(self, name):
        with open(os.path.join(self.data_dir, name), encoding='utf-8') as f:
            return json.load(f)

    def record(self, entry):
        with self.lock:
            entry = dict(seq=len(self.requests) + 1, time=int(time.time() * 1000), **entry)
            self.requests.append(entry)
            if self.record_file:
                with open(self.record_file, 'a', encoding='utf-8') as f:
                    f.write(json.dumps(entry, ensure_ascii=False) + '\n')

    def hosts(self):
        table = {}
        with open(os.path.join(self.data_dir, 'hosts'), encoding='utf-8') as f:
            for line in f:
                fields = line.split('#', 1)[0].split()
                if len(fields) >= 2:
                    ip = ipaddress.ip_address(fields[0])
                    for name in fields[1:]:
                        table.setdefault(name.lower().rstrip('.'), []).append(ip)
        return table

    def server_list(self):
        """data/servers.json with each proxy config Coder-encoded into "conf"; a config without a port gets this
        server's port, so pings and probes of the proxies reach this machine. "time" is the data file's time."""
        path = os.path.join(self.data_dir, 'servers.json')
        servers = self.read_json('servers.json')
        for key in ('s', 'p', 'adsServers'):
            for city in servers.get(key) or []:
                for server in city.get('serversList') or []:
                    conf = dict(server['conf'])
                    conf.setdefault('port', self.port)
                    server['conf'] = coder_encode(json.dumps(conf))
        servers['time'] = int(os.path.getmtime(path) * 1000)
        return servers


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    stub = None

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        self.handle_any()

    def do_DELETE(self):
        self.handle_any()

    def handle_any(self):
        url = urlsplit(self.path)
        self.query, self.decoded = parse_qs(url.query, keep_blank_values=True), None
        path = '/' + '/'.join(p for p in url.path.split('/') if p)
        length = int(self.headers.get('Content-Length') or 0)
        self.body = self.rfile.read(length).decode('utf-8', 'replace') if length else ''
        if path.startswith('/_stub/'):
            return self.admin(path[len('/_stub/'):])
        name, status, ctype, body = self.route(path)
        extra = {'decoded': self.decoded} if self.decoded is not None else {}
        self.stub.record(dict(kind='http', endpoint=name, method=self.command, path=url.path, query=self.query,
                              headers=dict(self.headers.items()), body=self.body, status=status, **extra))
        self.send(status, ctype, body)

    def route(self, path):
        m, last = self.command, path.rsplit('/', 1)[-1]
        if m == 'GET' and path.endswith('/sl-upgrade-config'):
            return 'upgrade-config', *self.json(200, {'code': 200, 'data': self.stub.read_json('upgrade-config.json')})
        if m == 'GET' and path.endswith('/sl-feedback'):
            return 'feedback', *self.feedback()
        if m == 'POST' and path.endswith('/sl-google-play/query-subscription-purchase'):
            return 'subscription-purchase', *self.subscription_purchase()
        if m == 'GET' and path.endswith('/pa/v3/dist'):
            text = coder_encode(json.dumps(self.stub.server_list()))
            return 'server-list', 200, 'application/lightsail-encrypted', text.encode('ascii')
        if m == 'GET' and last in LOG_TYPES:
            return 'log', *self.log_upload(LOG_TYPES[last])
        if m == 'POST' and path.endswith('/push/token/v1/upsert'):
            return 'push-token', *self.push_token()
        if m == 'GET' and path == '/status.json':
            return 'status', *self.json(200, {'status': 1})
        if m == 'GET' and path == '/generate_204':
            return 'generate_204', 204, None, b''
        if m == 'GET' and path.endswith('.json'):
            return 'interface', *self.json(200, self.stub.server_list())
        return 'unknown', 404, 'text/plain', b'not found'

    @staticmethod
    def json(status, obj):
        return status, 'application/json;charset=utf-8', json.dumps(obj, ensure_ascii=False).encode('utf-8')

    def param(self, name):
        values = self.query.get(name)
        return values[0] if values else ''

    def feedback(self):
        email, content = self.param('email').strip(), self.param('content').strip()
        if not email or not content:
            return self.json(200, {'code': 400, 'data': 'email and content are required'})
        with self.stub.lock:
            self.stub.feedback.append({'email': email, 'content': content, 'time': int(time.time() * 1000)})
            n = len(self.stub.feedback)
        return self.json(200, {'code': 200, 'data': str(n)})

    def subscription_purchase(self):
        try:
            asked = json.loads(self.body)
            keys = [(a['subscriptionId'], a['token']) for a in asked]
        except (ValueError, TypeError, KeyError):
            return self.json(400, {'code': 400, 'message': 'body must be [{subscriptionId, token}]', 'data': None})
        with self.stub.lock:
            items = [s for s in self.stub.subscriptions if (s.get('subscriptionId'), s.get('token')) in keys]
        return self.json(200, {'code': 200, 'message': 'success', 'data': {'items': items}})

    def log_upload(self, log_type):
        try:
            t = int(self.param('t'))
            text = coder_decode(self.param('block'))
        except (ValueError, UnicodeDecodeError):
            return 400, 'text/plain', b'bad t or block'
        try:
            data = json.loads(text)
        except ValueError:
            data = text
        self.decoded = data
        with self.stub.lock:
            self.stub.logs.append({'type': log_type, 't': t, 'data': data})
        return 200, 'application/json;charset=utf-8', b'{}'

    def push_token(self):
        try:
            body = json.loads(self.body)
            key = (body.get('appId'), body.get('pn'), body['udid'])
            if not body.get('token'):
                raise KeyError('token')
        except (ValueError, AttributeError, KeyError):
            return self.json(400, {'code': 400, 'message': 'udid and token are required'})
        with self.stub.lock:
            created = key not in self.stub.push_tokens
            self.stub.push_tokens[key] = body
        return self.json(200, {'code': 200, 'message': 'created' if created else 'updated'})

    def admin(self, what):
        s = self.stub
        if self.command == 'POST' and what == 'reset':
            s.reset()
            return self.send(*self.json(200, {}))
        if self.command == 'POST' and what == 'subscriptions':
            try:
                sub = json.loads(self.body)
                sub['subscriptionId'], sub['token']
            except (ValueError, TypeError, KeyError):
                return self.send(*self.json(400, {'message': 'need {subscriptionId, token, ...}'}))
            with s.lock:
                s.subscriptions.append(sub)
            return self.send(*self.json(200, sub))
        with s.lock:
            endpoint = self.param('endpoint')
            found = {'requests': [r for r in s.requests if not endpoint or r['endpoint'] == endpoint],
                     'feedback': s.feedback, 'push-tokens': list(s.push_tokens.values()), 'logs': s.logs,
                     'subscriptions': s.subscriptions}.get(what)
            body = self.json(200, found) if found is not None and self.command == 'GET' else None
        self.send(*(body or (404, 'text/plain', b'not found')))

    def send(self, status, ctype, body):
        self.send_response(status)
        if ctype:
            self.send_header('Content-Type', ctype)
        if status != 204:
            self.send_header('Content-Length', str(len(body)))
        # head and body in one write: the VPN's probes read a reply with a single read
        self._headers_buffer.append(b'\r\n' + body)
        self.flush_headers()


class Http(ThreadingHTTPServer):
    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], OSError):  # a client that hangs up is no error of ours
            super().handle_error(request, client_address)


def dns_answer(stub, query, transport):
    """Builds the reply to one DNS query (bytes), or None when it can't be parsed at all."""
    if len(query) < 12:
        return None
    qid, flags, qdcount = struct.unpack('>HHH', query[:6])
    opcode = (flags >> 11) & 0xF
    reply_flags = 0x8000 | (opcode << 11) | 0x0400 | (flags & 0x0100) | 0x0080
    try:
        if qdcount != 1:
            raise ValueError
        labels, i = [], 12
        while query[i]:
            n = query[i]
            labels.append(query[i + 1:i + 1 + n].decode('ascii'))
            i += 1 + n
        qtype, qclass = struct.unpack('>HH', query[i + 1:i + 5])
        question = query[12:i + 5]
    except (ValueError, IndexError, UnicodeDecodeError, struct.error):
        return struct.pack('>HHHHHH', qid, reply_flags | 1, 0, 0, 0, 0)
    name = '.'.join(labels).lower()
    answers, rcode = [], 0
    if opcode != 0:
        rcode = 4
    else:
        table = stub.hosts()
        if name not in table:
            rcode = 3
        elif qclass == 1:
            version = {1: 4, 28: 6}.get(qtype)
            answers = [ip for ip in table[name] if ip.version == version]
    stub.record(dict(kind='dns', endpoint='dns', transport=transport, name=name, qtype=qtype, rcode=rcode,
                     answers=[str(ip) for ip in answers]))
    out = struct.pack('>HHHHHH', qid, reply_flags | rcode, 1, len(answers), 0, 0) + question
    for ip in answers:
        rtype = 1 if ip.version == 4 else 28
        out += struct.pack('>HHHIH', 0xC00C, rtype, 1, 60, len(ip.packed)) + ip.packed
    return out


def serve_dns(stub, udp, tcp):
    def udp_loop():
        while True:
            data, peer = udp.recvfrom(4096)
            reply = dns_answer(stub, data, 'udp')
            if reply:
                udp.sendto(reply, peer)

    def tcp_conn(conn):
        with conn:
            f = conn.makefile('rb')
            while True:
                head = f.read(2)
                if len(head) < 2:
                    return
                reply = dns_answer(stub, f.read(struct.unpack('>H', head)[0]), 'tcp')
                if reply is None:
                    return
                conn.sendall(struct.pack('>H', len(reply)) + reply)

    def tcp_loop():
        while True:
            conn, _ = tcp.accept()
            threading.Thread(target=tcp_conn, args=(conn,), daemon=True).start()

    for loop in (udp_loop, tcp_loop):
        threading.Thread(target=loop, daemon=True).start()


def main():
    ap = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter,
                                 epilog='For tests: GET /_stub/requests[?endpoint=NAME], /_stub/feedback, '
                                        '/_stub/push-tokens, /_stub/logs, /_stub/subscriptions; POST /_stub/reset; '
                                        'POST /_stub/subscriptions {subscriptionId, token, expiryTimeMillis, ...} '
                                        'makes a subscription known as paid.')
    ap.add_argument('--host', default='127.0.0.1')
    ap.add_argument('--port', type=int, default=0, help='HTTP port (0: a free one)')
    ap.add_argument('--dns-port', type=int, default=0, help='DNS port, UDP and TCP (0: a free one)')
    ap.add_argument('--also-listen', type=int, action='append', default=[], metavar='PORT',
                    help='serve HTTP on this port too (e.g. 800 and 80, the ports the code names; needs root)')
    ap.add_argument('--data', default=os.path.join(HERE, 'data'), help='data folder')
    ap.add_argument('--record', help='append every request received to this file (JSON lines)')
    ap.add_argument('--ready-file', help='write the ports and settings (the first stdout line) to this file too')
    ap.add_argument('--stop-on-eof', action='store_true', help='exit when stdin closes (its starter has gone)')
    ap.add_argument('--encode', action='store_true', help='print the Coder encoding of stdin and exit')
    ap.add_argument('--decode', action='store_true', help='print the Coder decoding of stdin and exit')
    args = ap.parse_args()
    if args.encode or args.decode:
        text = sys.stdin.read()
        print(coder_encode(text) if args.encode else coder_decode(text))
        return

    stub = Stub(args.data, args.record)
    Handler.stub = stub
    http = [Http((args.host, p), Handler) for p in [args.port] + args.also_listen]
    stub.port = http[0].server_address[1]
    while True:
        udp = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        udp.bind((args.host, args.dns_port))
        dns_port = udp.getsockname()[1]
        tcp = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
        tcp.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
        try:
            tcp.bind((args.host, dns_port))
            break
        except OSError:
            # a free UDP port may be a TCP port in use (a client's local port): take another one
            udp.close()
            tcp.close()
            if args.dns_port:
                raise
    tcp.listen(16)
    serve_dns(stub, udp, tcp)
    for server in http:
        threading.Thread(target=server.serve_forever, daemon=True).start()

    base = 'http://%s:%d' % (args.host, stub.port)
    ready = json.dumps({'http': stub.port, 'dns': dns_port, 'properties': {
        'deershield.api_base': base,
        'deershield.sdk_base': base + '/sdk_v1/',
        'deershield.cdn_base': base,
        'deershield.push_base': base,
        'deershield.interface_port': str(stub.port),
        'deershield.dns_upstream': 'dns://%s:%d' % (args.host, dns_port)}})
    if args.ready_file:
        with open(args.ready_file, 'w') as f:
            f.write(ready + '\n')
    print(ready, flush=True)

    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *_: stop.set())
    signal.signal(signal.SIGINT, lambda *_: stop.set())
    if args.stop_on_eof:
        threading.Thread(target=lambda: (sys.stdin.read(), stop.set()), daemon=True).start()
    while not stop.wait(1):
        pass
    for server in http:
        server.shutdown()


if __name__ == '__main__':
    main()

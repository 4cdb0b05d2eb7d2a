#!/usr/bin/env python3
"""Stand-in for the IDF203 ID-card module, which com.dorrilin.idc.HitownIDcard reaches through two
device files it opens with RandomAccessFile: the power controller /dev/pca9555 (EA 01 on, EA 11
off) and the module's UART /dev/uart_serial_idtf (SAM frames AA AA AA 96 69 LEN CMD PARA .. CHK).

It makes a pseudo-terminal for each, in raw mode, and links the two paths to them (they are given
back when it ends; a real device file at either path is left alone and the module does not start).
While powered on it answers find / select / read from the card that its standard input lays on
the reader:
    card name|sex code|nation code|birth yyyyMMdd|address|ID number|office|from|to[|new address]
    nocard
    quit            (or end of input)
It prints "ready" once the paths are linked, then "power on" / "power off" as the driver switches
the module. Run as root (it writes to /dev): python3 stubs/devices/idf203.py [UART] [POWER]
"""
import os
import pty
import select
import stat
import sys
import tty

WIDTHS = [30, 2, 4, 16, 70, 36, 30, 16, 16, 36]  # bytes of each text field, UCS-2 little-endian
PREAMBLE = b'\xaa\xaa\xaa\x96\x69'


def frame(sw3, data=b''):
    body = bytes([0, 0, sw3]) + data
    length = len(body) + 1
    head = bytes([length >> 8, length & 0xFF])
    chk = 0
    for b in head + body:
        chk ^= b
    return PREAMBLE + head + body + bytes([chk])


def text_block(fields):
    out = b''
    for i, width in enumerate(WIDTHS):
        value = (fields[i] if i < len(fields) else '').encode('utf-16-le')[:width]
        out += value + b' \x00' * ((width - len(value)) // 2)  # padded with UCS-2 spaces
    return out


class Module:
    def __init__(self):
        self.card = None
        self.powered = False
        self.found = self.selected = False
        self.rx = b''

    def answer(self, f):
        """The answer to one whole frame f (preamble included)."""
        chk = 0
        for b in f[5:-1]:
            chk ^= b
        if chk != f[-1]:
            return frame(0x10)  # checksum error
        cmd, para = f[7], f[8]
        if (cmd, para) == (0x20, 0x01):
            self.found, self.selected = self.card is not None, False
            return frame(0x9F, bytes(4)) if self.found else frame(0x80)
        if (cmd, para) == (0x20, 0x02):
            self.selected = self.found and self.card is not None
            return frame(0x90, bytes(8)) if self.selected else frame(0x81)
        if (cmd, para) == (0x30, 0x01):
            if not (self.selected and self.card is not None):
                return frame(0x41)
            self.found = self.selected = False
            text = text_block(self.card)
            return frame(0x90, bytes([1, 0, 4, 0]) + text + bytes(1024))  # no photo block
        return frame(0x21)  # unknown command

    def receive(self, data):
        """Bytes from the driver; returns the answers to the frames they complete."""
        if not self.powered:
            return b''
        self.rx += data
        out = b''
        while True:
            start = self.rx.find(PREAMBLE)
            if start < 0:
                self.rx = self.rx[-4:]
                return out
            self.rx = self.rx[start:]
            if len(self.rx) < 7:
                return out
            end = 7 + (self.rx[5] << 8 | self.rx[6])
            if len(self.rx) < end:
                return out
            f, self.rx = self.rx[:end], self.rx[end:]
            out += self.answer(f)


def link(path, target):
    if os.path.lexists(path):
        mode = os.lstat(path).st_mode
        if stat.S_ISCHR(mode) or stat.S_ISBLK(mode):
            sys.exit('%s is a device; not replacing it' % path)
        os.remove(path)
    os.symlink(target, path)


def main():
    uart_path = sys.argv[1] if len(sys.argv) > 1 else '/dev/uart_serial_idtf'
    power_path = sys.argv[2] if len(sys.argv) > 2 else '/dev/pca9555'
    uart, uart_slave = pty.openpty()
    power, power_slave = pty.openpty()
    for fd in (uart_slave, power_slave):
        tty.setraw(fd)  # no echo, no line editing, bytes pass as they are
    module = Module()
    links = [(uart_path, os.ttyname(uart_slave)), (power_path, os.ttyname(power_slave))]
    try:
        for path, target in links:
            link(path, target)
        print('ready', flush=True)
        stdin = sys.stdin.buffer.raw
        line = b''
        while True:
            readable, _, _ = select.select([stdin, uart, power], [], [])
            if power in readable:
                for b in os.read(power, 64):
                    if b in (0x01, 0x11):
                        module.powered = b == 0x01
                        module.found = module.selected = False
                        module.rx = b''
                        print('power on' if module.powered else 'power off', flush=True)
            if uart in readable:
                reply = module.receive(os.read(uart, 4096))
                if reply:
                    os.write(uart, reply)
            if stdin in readable:
                chunk = os.read(stdin.fileno(), 4096)
                if not chunk:
                    return
                line += chunk
                while b'\n' in line:
                    command, line = line.split(b'\n', 1)
                    command = command.decode('utf-8').strip()
                    if command == 'quit':
                        return
                    if command == 'nocard':
                        module.card = None
                    elif command.startswith('card '):
                        module.card = command[5:].split('|')
    finally:
        for path, target in links:
            if os.path.islink(path) and os.readlink(path) == target:
                os.remove(path)


if __name__ == '__main__':
    main()
